/*
 * Eclipse job base class whose belongsTo answers true only for a family equal to the string given
 * at construction.
 */
package com.brametix.core.job;

import org.eclipse.core.runtime.jobs.Job;

public abstract class BRAMETIXJob extends Job {

	 private String jobFamily;

	public BRAMETIXJob(String name, String jobFamily) {
		super(name);
		this.jobFamily = jobFamily;
	}

	@Override
	public boolean belongsTo(Object family) {
		return jobFamily.equals(family);
	}

}
