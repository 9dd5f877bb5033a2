package com.lh.spooler;

/**
 * Common base of the spooler's jobs; the source type of a JobChangeEvent.
 */
public abstract class AbstractJob {
}
