/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.melvonex.antling;

public class DataBindingTriggerClass {
}
