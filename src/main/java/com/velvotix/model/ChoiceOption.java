package com.velvotix.model;

/**
 * Plain mutable holder; selected starts false and index at 0.
 */
public final class ChoiceOption {
	public String label; // 选项内容
	public int index; // 选项编号
	public boolean selected = false; // 是否被选择
}
