package net.ixvavel.common.beans;

import java.io.Serializable;

/**
 * Paging of a list: the client sends page (1-based) and dataPerPage, the answer carries them
 * clamped to the result together with totalPages and totalResults.
 */
public class Paging implements Serializable {

  private static final long serialVersionUID = 1L;

  private int page;
  private int totalPages;
  private int dataPerPage;
  private int totalResults;

  public Paging() {
  }

  /** Same as {@link #getResultPaging(Integer, Paging, Boolean)} without ignoring the request. */
  public static Paging getResultPaging(Integer totalResults, Paging requested) {
    return getResultPaging(totalResults, requested, Boolean.FALSE);
  }

  /**
   * The paging of a result with totalResults rows. Without a request (null, no page size) or with
   * ignorePaging, everything is one page; else the requested page is clamped to 1..totalPages,
   * e.g. 45 rows, 20 per page, page 3 gives offset 40 (five rows left).
   */
  public static Paging getResultPaging(Integer totalResults, Paging requested, Boolean ignorePaging) {
    // A null or negative total counts as zero rows.
    int total = totalResults == null ? 0 : Math.max(0, totalResults.intValue());
    Paging p = new Paging();
    p.setTotalResults(total);
    // A missing request or a page size of zero or less returns all rows as one page; with no rows
    // totalPages is 0 while page stays 1.
    if (Boolean.TRUE.equals(ignorePaging) || requested == null || requested.getDataPerPage() <= 0) {
      p.setDataPerPage(total);
      p.setTotalPages(total > 0 ? 1 : 0);
      p.setPage(1);
      return p;
    }
    int perPage = requested.getDataPerPage();
    // Ceiling division, e.g. 41 rows at 20 per page gives 3 pages.
    int pages = (total + perPage - 1) / perPage;
    p.setDataPerPage(perPage);
    p.setTotalPages(pages);
    // A page below 1 or past the end is pulled into range; with zero pages the result is still
    // page 1.
    p.setPage(Math.max(1, Math.min(requested.getPage(), pages)));
    return p;
  }

  /** Index of the first row of the page. */
  public int getOffset() {
    // A page of 0 or less is read as the first page; page 2 at 25 per page gives offset 25.
    return Math.max(0, page - 1) * dataPerPage;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  public int getDataPerPage() {
    return dataPerPage;
  }

  public void setDataPerPage(int dataPerPage) {
    this.dataPerPage = dataPerPage;
  }

  public int getTotalResults() {
    return totalResults;
  }

  public void setTotalResults(int totalResults) {
    this.totalResults = totalResults;
  }

}
