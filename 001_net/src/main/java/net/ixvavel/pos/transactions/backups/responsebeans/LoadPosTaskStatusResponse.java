/*
 * Empty JSResult subclass used as the task-status transaction's result type.
 */
package net.ixvavel.pos.transactions.backups.responsebeans;

import net.ixvavel.common.beans.JSResult;

public class LoadPosTaskStatusResponse extends JSResult {
}
