/*
 * JUnit extension that counts test outcomes and prints "Tests run:" lines for each class and for
 * the whole run. The TestWatcher callbacks add each test to a Counts object kept in the store of
 * the test's parent, the class context. afterAll prints that class's line and adds its counts to a
 * Total in the root store. JUnit closes the Total when the root context closes, which prints the
 * final result line.
 */
package com.brametix.example.tests;

import java.util.Optional;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ExtensionContext.Namespace;
import org.junit.jupiter.api.extension.TestWatcher;

/**
 * Prints Surefire-style "Tests run:" lines per test class and, when the run ends, for the whole run
 * (the bnd tester prints none).
 */
public class TestSummary implements TestWatcher, AfterAllCallback {
	/**
	 * Store namespace private to this extension, so its entries do not clash with other
	 * extensions' store entries.
	 */
	private static final Namespace NS = Namespace.create(TestSummary.class);

	static class Counts {
		/**
		 * Running tallies: every counted outcome raises run, and at most one of the other three
		 * fields.
		 */
		int run, failures, errors, skipped;

		/**
		 * Adds another tally into this one; Total uses it to collect each class's counts.
		 */
		void add(Counts c) {
			run += c.run;
			failures += c.failures;
			errors += c.errors;
			skipped += c.skipped;
		}

		String line() {
			return "Tests run: " + run + ", Failures: " + failures + ", Errors: " + errors + ", Skipped: " + skipped;
		}
	}

	/** Closed by JUnit when the run ends. */
	static final class Total extends Counts implements ExtensionContext.Store.CloseableResource {
		@Override
		public void close() {
			System.out.println("Results:");
			System.out.println(line());
		}
	}

	private static Counts of(ExtensionContext context) {
		// A test method's parent is its class context, so every test of a class adds to one
		// Counts. getOrComputeIfAbsent(Class) creates the object with its no-argument constructor,
		// keyed by the class.
		return context.getParent().orElseThrow().getStore(NS).getOrComputeIfAbsent(Counts.class);
	}

	@Override
	public void testSuccessful(ExtensionContext context) {
		of(context).run++;
	}

	@Override
	public void testFailed(ExtensionContext context, Throwable cause) {
		Counts c = of(context);
		c.run++;
		// Assertion errors count as failures and any other throwable counts as an error, which is
		// the Surefire split.
		if (cause instanceof AssertionError)
			c.failures++;
		else
			c.errors++;
	}

	@Override
	public void testAborted(ExtensionContext context, Throwable cause) {
		Counts c = of(context);
		c.run++;
		// An aborted test, for example one whose assumption failed, counts as run and skipped;
		// disabled tests are counted the same way.
		c.skipped++;
	}

	@Override
	public void testDisabled(ExtensionContext context, Optional<String> reason) {
		Counts c = of(context);
		c.run++;
		c.skipped++;
	}

	@Override
	public void afterAll(ExtensionContext context) {
		// This is the same class-level store that of() reaches from each test. A class in which no
		// test reported anything gets a fresh Counts of zeros.
		Counts c = context.getStore(NS).getOrComputeIfAbsent(Counts.class);
		System.out.println(c.line() + " - in " + context.getRequiredTestClass().getName());
		// The root store is shared by all classes, so one Total collects every class. For example,
		// classes with 3 and 5 runs give "Tests run: 8".
		context.getRoot().getStore(NS).getOrComputeIfAbsent(Total.class).add(c);
	}
}
