<?xml version="1.0" encoding="UTF-8"?>
<!-- Voucher (PrintVoucher, DrawerPrintVoucher): VRSalesVoucher.toXML() to XSL-FO; forms-url + the voucher's or business unit's voucher form URL (/voucher.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/SalesVoucher">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="voucher" page-width="80mm" page-height="100mm" margin="4mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="voucher">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block text-align="center" font-weight="bold"><xsl:value-of select="Businessunit/businessunitAdr1"/></fo:block>
          <fo:block text-align="center"><xsl:value-of select="Businessunit/businessunitAdr2"/></fo:block>
          <fo:block space-before="4mm" text-align="center" font-size="14pt" font-weight="bold">Gutschein</fo:block>
          <fo:block text-align="center" font-size="14pt"><xsl:value-of select="voucherValue"/><xsl:text> </xsl:text><xsl:value-of select="departmentCurrencySymbol"/></fo:block>
          <fo:block space-before="2mm" text-align="center">für <xsl:value-of select="CustomerName"/></fo:block>
          <fo:block space-before="4mm" text-align="center" font-family="Courier"><xsl:value-of select="salesVoucherCd"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
