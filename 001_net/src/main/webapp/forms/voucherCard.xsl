<?xml version="1.0" encoding="UTF-8"?>
<!-- Voucher card (DrawerPrintVoucherCard): VRVoucherCard.toXML() to XSL-FO; forms-url + the business unit's voucher card form URL (/voucherCard.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/SalesVoucherCard">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="card" page-width="80mm" page-height="100mm" margin="4mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="card">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block text-align="center" font-weight="bold"><xsl:value-of select="Businessunit/businessunitAdr1"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="Businessunit/businessunitAdr2"/></fo:block>
          <fo:block space-before="4mm" text-align="center" font-size="14pt" font-weight="bold">Guthabenkarte <xsl:value-of select="salesVoucherCardCd"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="customerFirstNm"/><xsl:text> </xsl:text><xsl:value-of select="customerContactNm"/></fo:block>
          <fo:block space-before="2mm" text-align="center" font-size="14pt">Guthaben <xsl:value-of select="currentValue"/><xsl:text> </xsl:text><xsl:value-of select="departmentCurrencySymbol"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
