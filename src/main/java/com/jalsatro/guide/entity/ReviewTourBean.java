/*
 * Holds one review a team leaves for a supplier: supplier ID, type and name, star score, text,
 * image list and creation time, each as a String. Its only constructor takes all eight values, so
 * every instance starts with every field supplied, though the setters can change them later.
 */
package com.jalsatro.guide.entity;

public class ReviewTourBean{
    String uteamid       ;//团队ID
    String usupplierid  ;//供应商ID
    String suppliertype ;//供应商类型
    String suppliername;//供应商名称
    /**
     * Kept as text, so the score is not range-checked or parsed here.
     */
    String commentscore;//评价星级
    String commentcontent ;//评价内容
    String commentimage ;//评价图片列表
    String createtime ;


    /**
     * All eight parameters are Strings, so passing them in a different order, such as the score
     * and the content swapped, compiles and stores each value in the wrong field.
     */
    public ReviewTourBean(String uteamid ,String usupplierid ,String suppliertype , String suppliername ,String commentscore,String commentcontent ,String commentimage  , String createtime  ) {
        super();
        this.uteamid = uteamid;
        this.usupplierid = usupplierid;
        this.suppliertype = suppliertype;
        this.suppliername = suppliername;
        this.commentscore = commentscore;
        this.commentcontent = commentcontent;
        this.commentimage = commentimage;
        this.createtime = createtime;
    }


    public String getUteamid() {
        return uteamid;
    }

    public void setUteamid(String uteamid) {
        this.uteamid = uteamid;
    }

    public String getUsupplierid() {
        return usupplierid;
    }

    public void setUsupplierid(String usupplierid) {
        this.usupplierid = usupplierid;
    }

    public String getSuppliertype() {
        return suppliertype;
    }

    public void setSuppliertype(String suppliertype) {
        this.suppliertype = suppliertype;
    }

    public String getSuppliername() {
        return suppliername;
    }

    public void setSuppliername(String suppliername) {
        this.suppliername = suppliername;
    }

    public String getCommentscore() {
        return commentscore;
    }

    public void setCommentscore(String commentscore) {
        this.commentscore = commentscore;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public String getCommentimage() {
        return commentimage;
    }

    public void setCommentimage(String commentimage) {
        this.commentimage = commentimage;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
