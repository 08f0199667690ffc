<?xml version="1.0" encoding="UTF-8"?>
<!-- Receipt (PrintNote, PrintSalesNote, CreateStartNote): VRSalesInv.toXML() to XSL-FO; forms-url + the business unit's note form URL (/note.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/SalesInv">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="note" page-width="80mm" page-height="150mm" margin="4mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="note">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="8pt">
          <fo:block text-align="center" font-weight="bold"><xsl:value-of select="businessunitAdr1"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="businessunitAdr2"/></fo:block>
          <fo:block space-before="2mm">Beleg <xsl:value-of select="salesInvCd"/></fo:block>
          <xsl:for-each select="SalesInvPosition">
            <fo:block text-align-last="justify"><xsl:value-of select="amount"/> x <xsl:value-of select="itemNm"/><fo:leader/><xsl:value-of select="positionGrossPrice"/></fo:block>
          </xsl:for-each>
          <fo:block space-before="2mm" font-weight="bold" text-align-last="justify">Summe<fo:leader/><xsl:value-of select="totalGrossPrice"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
