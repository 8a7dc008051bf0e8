/*
 * Scheduling rule that conflicts with and contains only itself, so jobs sharing one instance run
 * strictly one at a time.
 */
package com.brametix.core.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class MutexRule  implements ISchedulingRule {

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		if (rule == this) {

			return true;
		}
		return false;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		if (rule == this) {
			return true;
		}
		return false;
	}

}
