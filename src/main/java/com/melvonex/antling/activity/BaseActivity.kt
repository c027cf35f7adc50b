/*
 * Base for data-binding activities. onCreate inflates getLayoutId into mBinding, makes the
 * activity its lifecycle owner, applies transparent system bars and only then calls initData. This
 * order lets subclasses use mBinding and observe LiveData safely inside initData.
 */
package com.melvonex.antling.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity<VB : ViewDataBinding> : BaseAppCompatActivity() {

    lateinit var mBinding: VB
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData used in binding expressions update the layout while this activity is
        // active.
        mBinding.lifecycleOwner = this
        initImmersionBar()
        initData()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .statusBarDarkFont(true)
            .init()
    }

    abstract fun getLayoutId(): Int

    open fun initData() {}
}
