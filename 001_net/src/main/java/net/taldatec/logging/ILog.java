package net.taldatec.logging;

/**
 * A logger that can be handed to dump helpers such as AuditLog.dumpBean.
 */
public interface ILog {
}
