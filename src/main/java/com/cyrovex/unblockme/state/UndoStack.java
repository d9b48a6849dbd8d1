/*
 * Holds MoveEvents in last-in-first-out order and notifies observers after every push and pop.
 * Popping an empty stack throws EmptyStackException.
 */
package com.cyrovex.unblockme.state;

import com.cyrovex.unblockme.database.MoveEvent;

import java.util.Observable;
import java.util.Stack;

/**
 * 
 * UndoStack represents the stack implementation for the Undo option
 */

public class UndoStack extends Observable {

	private Stack<MoveEvent> stack = new Stack<>();

	public MoveEvent pop() {
		MoveEvent item = stack.pop();
		setChanged();
		notifyObservers();
		return  item;
	}

	public void push(MoveEvent item) {
		stack.push(item);
		setChanged();
		notifyObservers();
	}

	public int size() {		
		return stack.size();
	}
}
