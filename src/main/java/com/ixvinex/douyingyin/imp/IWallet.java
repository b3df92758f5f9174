/*
 * Single-method callback that passes an integer flag for a collapsing toolbar layout.
 */
package com.ixvinex.douyingyin.imp;

/**
 * 我的钱包回调
 */
public interface IWallet {

    void setCollapsingToolbarLayoutFlag(int flag);
}
