package com.obberex.nyncy.bean;

/**
 * 角色功能(存于 AppSp)
 */
public class AppUserRole {
}
