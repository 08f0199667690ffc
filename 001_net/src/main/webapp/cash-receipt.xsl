<?xml version="1.0" encoding="UTF-8"?>
<!-- Cash receipt: turns VRSalesInv.toXML() into XSL-FO (PosTest "view", setting pos.test.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/SalesInv">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="receipt" page-width="80mm" page-height="200mm" margin="5mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="receipt">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block font-weight="bold" text-align="center"><xsl:value-of select="businessunitAdr1"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="businessunitAdr2"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="businessunitAdr3"/></fo:block>
          <fo:block space-before="3mm">Rechnung <xsl:value-of select="salesInvNo"/> vom <xsl:value-of select="salesInvTsD"/> <xsl:value-of select="concat(' ', salesInvTsT)"/></fo:block>
          <fo:table space-before="2mm" table-layout="fixed" width="100%">
            <fo:table-column column-width="12mm"/>
            <fo:table-column column-width="40mm"/>
            <fo:table-column column-width="18mm"/>
            <fo:table-body>
              <xsl:for-each select="SalesInvPosition">
                <fo:table-row>
                  <fo:table-cell><fo:block><xsl:value-of select="amount"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:value-of select="itemNm"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block text-align="end"><xsl:value-of select="positionGrossPrice"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>
          <fo:block space-before="2mm" font-weight="bold" text-align-last="justify">Summe<fo:leader/><xsl:value-of select="SalesInvAdditionalTotals/SalesInvTotalPrice"/></fo:block>
          <xsl:for-each select="SalesInvTaxTotal">
            <fo:block text-align-last="justify"><xsl:value-of select="taxNm"/><fo:leader/><xsl:value-of select="totalTaxPrice"/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
