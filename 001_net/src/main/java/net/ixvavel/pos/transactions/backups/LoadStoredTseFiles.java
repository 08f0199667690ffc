/*
 * Empty class with no fields or methods.
 */
package net.ixvavel.pos.transactions.backups;

public class LoadStoredTseFiles {
}
