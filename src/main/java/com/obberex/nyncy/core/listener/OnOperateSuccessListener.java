/*
 * One-method callback receiving an untyped Object, so implementers must cast it to the expected
 * type.
 */
package com.obberex.nyncy.core.listener;

/**
 * 操作（如删除某项数据）成功的回调
 */
public interface OnOperateSuccessListener {
    void onOperateSuccess(Object object);
}
