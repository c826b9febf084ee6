/*
 * String constants for app keys: Code holds the key values and name holds Chinese display names,
 * paired by field name.
 */
package com.vellazo.user.utils;

public class AppKey {

	/**
	 * A field's name need not match its value; for example, CORP holds coop and GAME_AFFILIATE
	 * holds channel.game.
	 */
	public static class Code {
		public static String DEVELOPER = "developer";
		public static String CORP = "coop";
		public static String GFANER = "gfaner";
		public static String STORE_ASSISTANT = "fenfa.assistant.store";
		public static String CHANNEL = "channel";
		public static String GAME_AFFILIATE = "channel.game";
		public static String NAV_CHANNEL = "channel.nav";
                public static String GAME_DATA_FENFA = "fenfa.data.game";
                public static String API_ASSISTANT_FENFA = "fenfa.assistant.api";

	}

	/**
	 * Each display name sits under the same field name as its key in Code.
	 */
	public static class name {
		public static String DEVELOPER = "示例开发者系统";
		public static String CORP = "合作管理系统";
		public static String GFANER = "示例员工管理系统";
		public static String STORE_ASSISTANT = "仓库助手系统";
		public static String CHANNEL = "渠道系统";
		public static String GAME_AFFILIATE = "游戏联盟渠道门户";
		public static String NAV_CHANNEL = "渠道门户导航";
                public static String GAME_DATA_FENFA = "游戏联盟数据分析";
                public static String API_ASSISTANT_FENFA = "助手系统API";

	}

}
