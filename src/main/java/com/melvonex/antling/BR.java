/*
 * Fixes integer ids 0, 1 and 2 for the names _all, viewModel and vm.
 */
package com.melvonex.antling;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int vm = 2;
}
