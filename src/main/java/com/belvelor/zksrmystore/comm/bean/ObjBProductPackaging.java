/*
 * Describes one packaged product record that LitePal stores as a table row through DataSupport and
 * that Java serialization can also carry. The public fields have matching getters and setters, so
 * callers may use either. toProductPkgMin4Stock copies a subset of the fields into a new
 * NObj_ProductPkgMin4Stock. equals and hashCode treat package_product_id as identity, so hash sets
 * and maps collapse records that share it.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class ObjBProductPackaging extends DataSupport implements
        Serializable {
    /**
     * A fixed serialVersionUID means adding or changing fields does not by itself make earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    public int id = 0;
    public int atom_product_id = 0;
    /**
     * The unique constraint makes the database reject a second row with the same
     * package_product_id, the same field that equals and hashCode use as identity.
     */
    @Column(unique = true)
    public int package_product_id = 0;
    public String product_name = "";
    public String product_code = "";
    public String pinyin_code = "";
    /**
     * Prices and counts are strings, with zero spelled "0.0", or "0.00" for last_buying_price, so
     * any arithmetic needs parsing first.
     */
    public String buying_price = "0.0";
    public String last_buying_price = "0.00";
    public String sale_price = "0.0";
    public String vip_price = "0.0";
    public String sale_unit = "";
    public String atom_product_num = "0";
    public String add_date = "";
    public String product_detail = "";
    public String product_spec = "";

    /**
     * Builds a fresh NObj_ProductPkgMin4Stock by plain assignment of id, atom_product_id,
     * product_code, product_name, atom_product_num and three prices. package_product_id,
     * pinyin_code, buying_price, sale_unit, add_date, product_detail and product_spec are not
     * carried over.
     */
    public NObj_ProductPkgMin4Stock toProductPkgMin4Stock(){
        NObj_ProductPkgMin4Stock objNew=new NObj_ProductPkgMin4Stock();
        objNew.id=this.id;
        objNew.atom_product_id=this.atom_product_id;
        objNew.product_code=this.product_code;
        // The target's stock_price takes last_buying_price, not buying_price: with buying_price
        // "5.0" and last_buying_price "4.50", the result holds "4.50".
        objNew.stock_price=this.last_buying_price;
        objNew.sale_price=this.sale_price;
        objNew.vip_price=this.vip_price;
        objNew.product_name=this.product_name;
        objNew.atom_product_num=this.atom_product_num;
        return  objNew;
    }

    /**
     * Equal when it is the same instance, or when the other object is exactly this class and
     * matches below. Because getClass is compared rather than instanceof, a subclass instance
     * never equals a plain one.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null
                || this.getClass() != object.getClass())
            return false;
        ObjBProductPackaging newProduct = (ObjBProductPackaging) object;
        // For example, two records with package_product_id 12 are equal even if their names and
        // prices differ.
        if (this.package_product_id == newProduct.package_product_id) {
            return true;
        }
        // This branch holds only when both records have id equal to package_product_id and share
        // the same id.
        if (this.id == this.package_product_id
                && newProduct.id == newProduct.package_product_id
                && this.id == newProduct.id) {
            return true;
        }
        return false;
    }

    public String getAdd_date() {
        return add_date;
    }

    public int getAtom_product_id() {
        return atom_product_id;
    }

    public String getAtom_product_num() {
        return atom_product_num;
    }

    public String getBuying_price() {
        return buying_price;
    }

    public int getId() {
        return id;
    }

    public String getLast_buying_price() {
        return last_buying_price;
    }

    public int getPackage_product_id() {
        return package_product_id;
    }

    public String getPinyin_code() {
        return pinyin_code;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_spec() {
        return product_spec;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getSale_unit() {
        return sale_unit;
    }

    public String getVip_price() {
        return vip_price;
    }

    /**
     * Uses package_product_id itself as the hash, so 12 hashes to 12. Changing that field while
     * the record is in a HashSet or is a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return package_product_id;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setAtom_product_id(int atom_product_id) {
        this.atom_product_id = atom_product_id;
    }

    public void setAtom_product_num(String atom_product_num) {
        this.atom_product_num = atom_product_num;
    }

    public void setBuying_price(String buying_price) {
        this.buying_price = buying_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_buying_price(String last_buying_price) {
        this.last_buying_price = last_buying_price;
    }

    public void setPackage_product_id(int package_product_id) {
        this.package_product_id = package_product_id;
    }

    public void setPinyin_code(String pinyin_code) {
        this.pinyin_code = pinyin_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_spec(String product_spec) {
        this.product_spec = product_spec;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setSale_unit(String sale_unit) {
        this.sale_unit = sale_unit;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    /**
     * Prints every instance field in declaration order, with string values in single quotes.
     */
    @Override
    public String toString() {
        return "ObjBProductPackaging{" +
                "id=" + id +
                ", atom_product_id=" + atom_product_id +
                ", package_product_id=" + package_product_id +
                ", product_name='" + product_name + '\'' +
                ", product_code='" + product_code + '\'' +
                ", pinyin_code='" + pinyin_code + '\'' +
                ", buying_price='" + buying_price + '\'' +
                ", last_buying_price='" + last_buying_price + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", vip_price='" + vip_price + '\'' +
                ", sale_unit='" + sale_unit + '\'' +
                ", atom_product_num='" + atom_product_num + '\'' +
                ", add_date='" + add_date + '\'' +
                ", product_detail='" + product_detail + '\'' +
                ", product_spec='" + product_spec + '\'' +
                '}';
    }
}
