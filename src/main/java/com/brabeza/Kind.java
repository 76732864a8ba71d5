/*
 * Entry.getValue(226) picks one of these from the task's expense items.
 */
package com.brabeza;

/**
 * What an entry stands for: an expense (it holds expense items) or a task.
 */
public enum Kind {
	EXPENSE,
	TASK
}
