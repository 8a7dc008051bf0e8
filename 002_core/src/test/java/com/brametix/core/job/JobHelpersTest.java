/*
 * Runs real Eclipse jobs to check that jobs sharing a MutexRule never overlap, and that a
 * scheduled job can be found by name through JobUtils and by family through the job manager.
 */
package com.brametix.core.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;

class JobHelpersTest {

	/**
	 * Each run waits on its latch while two shared counters track how many runs overlap, so a test
	 * can inspect concurrency before releasing the job.
	 */
	private static class WaitingJob extends BRAMETIXJob {
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger running;
		final AtomicInteger maxRunning;

		WaitingJob(String name, String family, AtomicInteger running, AtomicInteger maxRunning) {
			super(name, family);
			this.running = running;
			this.maxRunning = maxRunning;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// incrementAndGet gives the number of runs now active, including this one, and
			// accumulateAndGet keeps the highest such number seen.
			maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
			try {
				// The five-second timeout ends the run even if a test fails before counting down,
				// so join cannot wait forever.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running.decrementAndGet();
			return Status.OK_STATUS;
		}
	}

	@Test
	void jobsSharingAMutexRuleRunOneAtATime() throws Exception {
		AtomicInteger running = new AtomicInteger(), max = new AtomicInteger();
		MutexRule rule = new MutexRule();
		WaitingJob first = new WaitingJob("first", "mutex", running, max);
		WaitingJob second = new WaitingJob("second", "mutex", running, max);
		first.setRule(rule);
		second.setRule(rule);
		first.schedule();
		second.schedule();
		// The pause lets the job manager start the first job; because the rule is shared, the
		// second job has to wait, so exactly one is running.
		Thread.sleep(300);
		assertEquals(1, running.get());
		first.release.countDown();
		second.release.countDown();
		first.join();
		second.join();
		// A peak of 1 over both runs shows that the jobs never overlapped.
		assertEquals(1, max.get());
		// A different MutexRule instance does not conflict, so exclusion applies only to jobs
		// holding the same rule object.
		assertFalse(rule.isConflicting(new MutexRule()));
	}

	@Test
	void jobsAreFoundByNameAndFamily() throws Exception {
		WaitingJob job = new WaitingJob("brametix-find", "family-a", new AtomicInteger(), new AtomicInteger());
		job.schedule();
		assertTrue(JobUtils.hasJob("brametix-find"));
		// The family passed to the constructor is what the job manager's find matches: one job for
		// "family-a", none for "family-b".
		assertEquals(1, Job.getJobManager().find("family-a").length);
		assertEquals(0, Job.getJobManager().find("family-b").length);
		assertFalse(job.belongsTo(null));
		job.release.countDown();
		job.join();
		// Once join returns, the finished job can no longer be found by name.
		assertFalse(JobUtils.hasJob("brametix-find"));
	}
}
