/*
 * Checks whether any job the Eclipse job manager knows of, fetched via find(null), has exactly the
 * given name.
 */
package com.brametix.core.job;

import org.eclipse.core.runtime.jobs.Job;

public class JobUtils {

	public static boolean hasJob(String jobName) {
		Job[] jobs = Job.getJobManager().find(null);
		
		for (Job job : jobs) {
			if (job.getName().equals(jobName)) return true;
		}
		return false;
	}
}
