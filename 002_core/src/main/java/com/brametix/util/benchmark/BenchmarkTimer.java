package com.brametix.util.benchmark;

/**
 * Measures the time between {@link #start()} and {@link #stop()}.
 */
public class BenchmarkTimer {

	private long startNanos;
	private long stopNanos;

	public BenchmarkTimer() {
	}

	public void start() {
		startNanos = System.nanoTime();
		// Resetting stop to zero makes getMilliseconds measure to now until stop is called.
		stopNanos = 0;
	}

	public void stop() {
		stopNanos = System.nanoTime();
	}

	/**
	 * @return milliseconds from start to stop, or to now while running
	 */
	public long getMilliseconds() {
		long end = stopNanos == 0 ? System.nanoTime() : stopNanos;
		// The result is truncated to whole milliseconds, e.g. 1_999_999 ns gives 1.
		return (end - startNanos) / 1_000_000L;
	}
}
