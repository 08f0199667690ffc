/*
 * Plain holder with four fields and no logic. Everything is null until set, and the setters keep
 * the given Date references as they are, so later changes to a Date that was passed in show
 * through the getters.
 */
package net.mibetix.pos.beans;

import java.util.Date;

/**
 * Times of the last backups and the backup directories.
 */
public class JSBackupStatus {

	private Date lastRunningBackup;
	/**
	 * The lowercase b carries into getLastCompletedbackup and setLastCompletedbackup, so the
	 * property name is lastCompletedbackup.
	 */
	private Date lastCompletedbackup;
	private String tarTseBackupDir;
	private String esafeBackupDir;

	public Date getLastRunningBackup() {
		return lastRunningBackup;
	}

	public void setLastRunningBackup(Date lastRunningBackup) {
		this.lastRunningBackup = lastRunningBackup;
	}

	public Date getLastCompletedbackup() {
		return lastCompletedbackup;
	}

	public void setLastCompletedbackup(Date lastCompletedbackup) {
		this.lastCompletedbackup = lastCompletedbackup;
	}

	public String getTarTseBackupDir() {
		return tarTseBackupDir;
	}

	public void setTarTseBackupDir(String tarTseBackupDir) {
		this.tarTseBackupDir = tarTseBackupDir;
	}

	public String getEsafeBackupDir() {
		return esafeBackupDir;
	}

	public void setEsafeBackupDir(String esafeBackupDir) {
		this.esafeBackupDir = esafeBackupDir;
	}
}
