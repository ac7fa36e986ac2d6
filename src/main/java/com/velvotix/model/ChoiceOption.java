package com.velvotix.model;

/**
 * Plain mutable holder; selected starts false and iconId at 0.
 */
public final class ChoiceOption {
	public String label; // 选项内容
	public int iconId; // 选项图标
	public boolean selected = false; // 是否被选择
}
