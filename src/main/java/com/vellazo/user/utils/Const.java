/*
 * Error code and message constants: Code holds the numbers 400 to 409 and Msg holds Chinese
 * messages, matched by field name.
 */
package com.vellazo.user.utils;

public class Const {
	public static class Code{
		/**
		 * The numbers run consecutively, and adding a code means adding its message in Msg under
		 * the same field name.
		 */
		public static int MISS_USER = 400;
		public static int INVALID_APPKEY = 401;
		public static int INVALID_TOKEN=402;
		public static int NO_PERMISSIONS=403;
		public static int INCORRECT_PASSWD=404;
		public static int USERNAME_EXIST=405;
		public static int EMAIL_EXIST=406;
		public static int PERMISSIONS_EXIST=407;
		public static int INVALID_TARGET_APPKEY=408;
		public static int DISABLE_USER=409;
	}
	public static class Msg{
		/**
		 * MISS_USER here pairs with code 400, INVALID_APPKEY with 401, and so on in order.
		 */
		public static String MISS_USER = "找不到用户";
		public static String INVALID_APPKEY = "无效的appKey";
		public static String INVALID_TOKEN = "无效的token";
		public static String NO_PERMISSIONS = "没有权限";
		public static String INCORRECT_PASSWD="密码不正确";
		public static String USERNAME_EXIST="用户已存在";
		public static String EMAIL_EXIST="邮箱已存在";
		public static String PERMISSIONS_EXIST="权限已存在";
		public static String INVALID_TARGET_APPKEY="无效的目标appKey";
		public static String DISABLE_USER="已被禁用的用户";
	}
}
