package com.ixvinex.douyingyin.api;

import java.io.Serializable;

/**
 * 网络基类
 */
public class BaseEntity<T> implements Serializable {
    /**
     * Only 10000 counts as success in BaseEntityOb; -1 and -2 are failures, and any other code is
     * a failure whose obj is dropped.
     */
    public int code;//10000 成功   -1 失败
    public T obj;//数据
    public String msg;//提示
}
