package com.DorvaZo.sdk;

/**
 * Stand-in for the game engine's globals: the game project's folder and main file.
 */
public class DorvaZoGlobal {
	public static String ms_str_ProjectPath;
	public static String ms_str_MainFileName = "main.lua";
}
