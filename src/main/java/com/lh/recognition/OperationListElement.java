package com.lh.recognition;

/**
 * Element of an OperationList: a nested list or a function.
 */
public interface OperationListElement {
	boolean getReturnValue(Object testObject);
}
