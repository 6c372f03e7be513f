/*
 * Mutable bean for one node of an expandable tree, with a getter and setter for every field.
 * Nothing here checks that parendId names an existing node or that level agrees with the parent's,
 * so code that builds the tree must keep them consistent.
 */
package com.ralmelio.iliad.newstandard.entity;

/**
 * 组织机构树中的一个节点（可展开的列表项）
 */
public class OrganizationEntity {

    private String id;
    private String parendId;
    private String contentText;
    private int level;
    private boolean hasChildren;
    /**
     * Starts as false, so a new node is collapsed until setExpanded(true) is called.
     */
    private boolean expanded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParendId() {
        return parendId;
    }

    public void setParendId(String parendId) {
        this.parendId = parendId;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
