package net.taldatec.transaction;

/**
 * A view that can be narrowed by a search term.
 */
public interface IFilter {
  /**
   * Sets the term by which the view is narrowed.
   */
  void setSearchTerm(String term);
}
