/*
 * Empty concrete subclass of BaseCodeGrammar, instantiated to supply grammars to Prism4j for code
 * highlighting.
 */
package com.alipay.android.phone.markwon_ext;

import com.alipay.android.phone.markwon.BaseCodeGrammar;

public class GrammarLocatorDef extends BaseCodeGrammar {
}
