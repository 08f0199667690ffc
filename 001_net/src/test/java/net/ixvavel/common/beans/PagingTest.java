package net.ixvavel.common.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The page window Paging.getResultPaging computes from the total count. */
class PagingTest {

  @Test
  void pagingClampsToResult() {
    Paging req = new Paging();
    req.setPage(3);
    req.setDataPerPage(20);
    Paging p = Paging.getResultPaging(45, req);
    assertEquals(40, p.getOffset());
    assertEquals(3, p.getTotalPages());
    req.setPage(9);
    assertEquals(3, Paging.getResultPaging(45, req).getPage());
    Paging all = Paging.getResultPaging(45, req, true);
    assertEquals(0, all.getOffset());
    assertEquals(45, all.getDataPerPage());
  }

}
