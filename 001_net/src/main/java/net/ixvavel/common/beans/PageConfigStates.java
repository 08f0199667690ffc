package net.ixvavel.common.beans;

/** Access state of a page after the permission check. */
public enum PageConfigStates {
  /**
   * Only two states: the page is either shown or refused.
   */
  VIEW, NO_RIGHTS
}
