<?xml version="1.0" encoding="UTF-8"?>
<!-- Card terminal receipt (PrintEcashTransactionNote): VREcashTransactionNote.toXML() to XSL-FO, one block per terminal line. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/EcashNote">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="ecash" page-width="80mm" page-height="150mm" margin="4mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="ecash">
        <fo:flow flow-name="xsl-region-body" font-family="Courier" font-size="8pt">
          <xsl:for-each select="EcashNoteLine">
            <fo:block white-space-collapse="false"><xsl:value-of select="lineTxt"/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
