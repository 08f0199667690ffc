package net.ixvavel.pos.transactions.backups.beans;

/**
 * Request bean with no fields; LoadPosTaskStatusTransaction never reads it.
 */
public class LoadPosTaskStatusRequest {
}
