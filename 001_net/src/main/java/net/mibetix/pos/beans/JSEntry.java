package net.mibetix.pos.beans;

import de.mibetix.pos.beans.ItemGroup;

import java.io.Serializable;

/**
 * Entry of the item browser tree; the entry type is one of the ENTRY_TYPE constants below.
 */
public class JSEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int ENTRY_TYPE_FOLDER = 1;
    public static final int ENTRY_TYPE_ITEM = 2;
    public static final int ENTRY_TYPE_TEXT = 3;

    /**
     * Starts at 0 and changes only through setHitPoints.
     */
    private int hitPoints = 0;
    private String parentEntryCd;
    private String entryColor;
    private String entryCd;
    private int entryType;
    private String entryNm;
    private String entryFaIcon;
    private String entryImgSource;
    private String entryPath;
    private String entryInfo;
    private String entrySortNm;
    private Boolean sellable;
    private Boolean isPackage;

    /**
     * @return the parentEntryCd
     */
    public String getParentEntryCd() {
        return this.parentEntryCd;
    }

    /**
     * @param parentEntryCd
     *            the parentEntryCd to set
     */
    public void setParentEntryCd(String parentEntryCd) {
        this.parentEntryCd = parentEntryCd;
    }

    /**
     * @return the entryColor
     */
    public String getEntryColor() {
        return this.entryColor;
    }

    /**
     * @param entryColor
     *            the entryColor to set
     */
    public void setEntryColor(String entryColor) {
        this.entryColor = entryColor;
    }

    /**
     * @return the entryCd
     */
    public String getEntryCd() {
        return this.entryCd;
    }

    /**
     * @param entryCd
     *            the entryCd to set
     */
    public void setEntryCd(String entryCd) {
        this.entryCd = entryCd;
    }

    /**
     * @return the entryType
     */
    public int getEntryType() {
        return this.entryType;
    }

    /**
     * @param entryType
     *            the entryType to set
     */
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * @return the entryNm
     */
    public String getEntryNm() {
        return this.entryNm;
    }

    /**
     * @param entryNm
     *            the entryNm to set
     */
    public void setEntryNm(String entryNm) {
        this.entryNm = entryNm;
    }

    /**
     * @return the faIcon
     */
    public String getEntryFaIcon() {
        return this.entryFaIcon;
    }

    /**
     * @param faIcon
     *            the faIcon to set
     */
    public void setEntryFaIcon(String faIcon) {
        this.entryFaIcon = faIcon;
    }

    /**
     * @return the imgSource
     */
    public String getEntryImgSource() {
        return this.entryImgSource;
    }

    /**
     * @param imgSource
     *            the imgSource to set
     */
    public void setEntryImgSource(String imgSource) {
        this.entryImgSource = imgSource;
    }

    /**
     * @return the entryPath
     */
    public String getEntryPath() {
        return this.entryPath;
    }

    /**
     * @param entryPath
     *            the entryPath to set
     */
    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    /**
     * Maps an item group to a folder entry whose parent code comes from the group's parent group
     * code.
     */
    public static JSEntry toJSEntry(ItemGroup itemGroup) {
        JSEntry jsEntry = new JSEntry();

        jsEntry.setEntryType(JSEntry.ENTRY_TYPE_FOLDER);
        jsEntry.setEntryCd(itemGroup.getItemGroupCd());
        jsEntry.setParentEntryCd(itemGroup.getParentItemGroupCd());
        jsEntry.setEntryNm(itemGroup.getItemGroupNm());
        jsEntry.setSellable(itemGroup.getSellable());
        jsEntry.setEntrySortNm(itemGroup.getItemGroupSortNm());
        jsEntry.setItemGroupStyle(itemGroup.getItemGroupStyle());
        return jsEntry;
    }

    /**
     * Style text is "color" or "color;icon"; any other number of parts is ignored.
     */
    public void setItemGroupStyle(String style) {
        if (style != null) {
            // Example: "red;fa-star" sets colour red and icon fa-star; "red" sets only the colour.
            String[] styleData = style.split(";");
            if (styleData.length == 1) {
                this.setEntryColor(styleData[0]);
            } else if (styleData.length == 2) {
                this.setEntryColor(styleData[0]);
                this.setEntryFaIcon(styleData[1]);
            }
        }
        // Falls back to grey whenever no colour is set, including a null style.
        if (this.getEntryColor() == null) {
            this.setEntryColor("grey");
        }
    }

    /**
     * @return the entryInfo
     */
    public String getEntryInfo() {
        return this.entryInfo;
    }

    /**
     * @param entryInfo
     *            the entryInfo to set
     */
    public void setEntryInfo(String entryInfo) {
        this.entryInfo = entryInfo;
    }

    public Boolean getSellable() {
        return this.sellable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    /**
     * @return the entrySortNm
     */
    public String getEntrySortNm() {
        return this.entrySortNm;
    }

    /**
     * @param entrySortNm
     *            the entrySortNm to set
     */
    public void setEntrySortNm(String entrySortNm) {
        this.entrySortNm = entrySortNm;
    }

    /**
     * @return the hitPoints
     */
    public int getHitPoints() {
        return this.hitPoints;
    }

    /**
     * @param hitPoints
     *            the hitPoints to set
     */
    public void setHitPoints(int hitPoints) {
        this.hitPoints = hitPoints;
    }

    /**
     * @return the isPackage
     */
    public Boolean getIsPackage() {
        return this.isPackage;
    }

    /**
     * @param isPackage
     *            the isPackage to set
     */
    public void setIsPackage(Boolean isPackage) {
        this.isPackage = isPackage;
    }
    
    
}
