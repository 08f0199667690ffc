/*
 * Spreads invoice-level discounts over position gross prices in place. Invoice rows in "data2"
 * with a nonzero discount and a nonzero total get a discount ratio. Each matching position in
 * "data1" then has its POSITIONGROSSPRICE cell reduced by that ratio. A second pass adds the
 * remaining difference to the first position of each invoice, so the positions sum to total minus
 * discount. The cells of the passed DataMaps are changed, and the same map is returned.
 */
package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.DataCell;
import de.mibetix.reportsnew.DataMap;
import de.mibetix.reportsnew.DataRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class HandleSalesInvRevenue {
    public HashMap<String, DataMap> handleDataSets(HashMap<String, DataMap> param) throws Exception {
        final DataMap positions = param.get("data1");
        final DataMap salesInvdiscounts = param.get("data2");
        HashMap<String, SalesInvData> salesInvs = new HashMap<String, HandleSalesInvRevenue.SalesInvData>();

        for (String key : salesInvdiscounts.getDataMap().keySet()) {
            DataRow dataRow = salesInvdiscounts.getDataMap().get(key);
            // Positions are later looked up by their TENANTNO, POSCD and SALESINVID key, so this
            // key must come out in the same form.
            String rowkey = dataRow.getKey(null);
            SalesInvData siData = new SalesInvData();
            DataCell dc = dataRow.getCells().get("SALESINVID");
            // The casts expect Integer and Double cell values; DISCOUNTVALUE must be non-null,
            // since the test below unboxes it.
            siData.salesInvId = (Integer) dc.getValue();
            dc = dataRow.getCells().get("TOTALGROSSVALUE");
            siData.totalGrossValue = (Double) dc.getValue();
            dc = dataRow.getCells().get("DISCOUNTVALUE");
            siData.discountValue = (Double) dc.getValue();

            // Keeps negative discounts as well; e.g. total 200 and discount 20 give ratio 0.1,
            // while a total of 0 or null drops the invoice.
            if ((siData.discountValue > 0d || siData.discountValue < 0) && siData.totalGrossValue != null
                    && siData.totalGrossValue != 0d) {
                siData.discountPercentage = siData.discountValue / siData.totalGrossValue;
                salesInvs.put(rowkey, siData);
            }

        }

        Vector<String> indivColumnNames = new Vector<String>();
        indivColumnNames.add("TENANTNO");
        indivColumnNames.add("POSCD");
        indivColumnNames.add("SALESINVID");

        for (String positionKey : positions.getDataMap().keySet()) {
            DataRow row = positions.getDataMap().get(positionKey);
            String salesInvKey = row.getKey(indivColumnNames);

            SalesInvData siData = salesInvs.get(salesInvKey);
            if (siData != null) {
                DataCell dataCell = row.getCells().get("POSITIONGROSSPRICE");
                double celldata = (Double) dataCell.getValue();
                // The reduction comes from DoubleUtils.multiply, so the sum of the positions can
                // deviate from the target, which the loop below corrects.
                dataCell.setValue(celldata - DoubleUtils.multiply(celldata, siData.discountPercentage, 100L));
                // Remembers the position keys so the correction pass needs no second search.
                siData.positions.add(positionKey);
            }
        }

        for (String key : salesInvs.keySet()) {
            SalesInvData siData = salesInvs.get(key);
            DataRow dataRow = null;

            double totalValue = 0.0;
            DataCell cellToBeAdjusted = null;
            for (String positionKey : siData.positions) {
                dataRow = positions.getDataMap().get(positionKey);
                DataCell positionGrossValueCell = dataRow.getCells().get("POSITIONGROSSPRICE");
                totalValue = totalValue + (Double) positionGrossValueCell.getValue();
                if (cellToBeAdjusted == null) {
                    cellToBeAdjusted = positionGrossValueCell;
                }
            }
            // E.g. total 100, discount 10, positions now 30.00 and 59.99: the difference of 0.01
            // goes to the first position, which becomes 30.01.
            double diff = siData.totalGrossValue - siData.discountValue - totalValue;
            // Null only when no position matched the invoice; then there is nothing to adjust.
            if (cellToBeAdjusted != null) {
                cellToBeAdjusted.setValue(((Double) cellToBeAdjusted.getValue()) + diff);
            }
        }

        return param;

    }

    /**
     * One discounted invoice with its ratio and the keys of its positions in "data1".
     */
    private class SalesInvData {
        @Override
        public String toString() {
            return "SalesInvData [salesInvId=" + salesInvId + ", posCd=" + posCd + ", totalGrossValue="
                    + totalGrossValue + ", discountPercentage=" + discountPercentage + ", discountValue="
                    + discountValue + ", positions=" + positions + "]";
        }

        Integer salesInvId;
        String posCd;
        Double totalGrossValue;
        Double discountPercentage;
        Double discountValue;
        List<String> positions = new ArrayList<String>();
    }
}
