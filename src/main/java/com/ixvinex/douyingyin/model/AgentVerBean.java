/*
 * Serializable wrapper around one integer verification state.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * 代理认证 0:未提交资料，1：待审核，2：审核通过，3：审核未通过
 */
public class AgentVerBean implements Serializable {


    public int state;


}
