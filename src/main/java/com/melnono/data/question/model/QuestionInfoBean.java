/*
 * Holds the question home data from getQuestionInfo: two exam counts, several lists of libraries
 * grouped by area, the mock exam settings and a screen parameter. Three small nested types
 * describe the list entries. LibraryItemBean and LibraryBean start their strings at "", while
 * MokaoSettingItemBean does not. Each list reads as null when absent.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

public class QuestionInfoBean implements Serializable {

    /**
     * The online and mock exam counts are ints that default to 0.
     */
    private int exam_online_num;

    private int exam_mock_num;

    /**
     * accounting_list, bank_list and province_list all use LibraryItemBean, a plain title and id
     * pair.
     */
    private List<LibraryItemBean> accounting_list;

    private List<LibraryItemBean> bank_list;

    /**
     * Uses LibraryBean, which adds a type key and type title to a library id.
     */
    private List<LibraryBean> library_list;

    private List<LibraryItemBean> province_list;

    /**
     * Same fields as LibraryBean but with a different type, whose strings have no "" default.
     */
    private List<MokaoSettingItemBean> mokao_list;

    //开屏参数
    private int open_screen_params;

    /**
     * An int whose values are not defined here; 0 when absent.
     */
    public int getOpen_screen_params() {
        return open_screen_params;
    }

    public void setOpen_screen_params(int open_screen_params) {
        this.open_screen_params = open_screen_params;
    }

    /**
     * 题库列表
     */
    public List<LibraryBean> getLibrary_list() {
        return library_list;
    }

    /**
     * 会计专区
     */
    public List<LibraryItemBean> getAccounting_list() {
        return accounting_list;
    }

    /**
     * 银行从业合集
     */
    public List<LibraryItemBean> getBank_list() {
        return bank_list;
    }

    /**
     * 省份列表
     */
    public List<LibraryItemBean> getProvince_list() {
        return province_list;
    }

    public void setAccounting_list(List<LibraryItemBean> accounting_list) {
        this.accounting_list = accounting_list;
    }

    public void setBank_list(List<LibraryItemBean> bank_list) {
        this.bank_list = bank_list;
    }

    public void setLibrary_list(List<LibraryBean> library_list) {
        this.library_list = library_list;
    }

    public void setProvince_list(List<LibraryItemBean> province_list) {
        this.province_list = province_list;
    }

    public List<MokaoSettingItemBean> getMokao_list() {
        return mokao_list;
    }

    public void setMokao_list(List<MokaoSettingItemBean> mokao_list) {
        this.mokao_list = mokao_list;
    }

    public int getExam_online_num() {
        return exam_online_num;
    }

    public void setExam_online_num(int exam_online_num) {
        this.exam_online_num = exam_online_num;
    }

    public int getExam_mock_num() {
        return exam_mock_num;
    }

    public void setExam_mock_num(int exam_mock_num) {
        this.exam_mock_num = exam_mock_num;
    }

    public static class LibraryItemBean implements Serializable {
        /**
         * The "" default covers an omitted title, but setTitle(null) still stores null.
         */
        private String title="";
        private int id;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }
    }

    public static class LibraryBean implements Serializable {
        /**
         * Both strings start as "", so a fresh bean never returns null from these getters unless a
         * setter stores null.
         */
        private String type="";

        private String type_title="";

        private int library_id;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public int getLibrary_id() {
            return library_id;
        }

        public String getType_title() {
            return type_title;
        }

        public void setLibrary_id(int library_id) {
            this.library_id = library_id;
        }

        public void setType_title(String type_title) {
            this.type_title = type_title;
        }
    }



    /**
     * Mirrors LibraryBean's three fields without the "" defaults, so getType and getType_title
     * return null when unset.
     */
    public static class MokaoSettingItemBean implements Serializable {

        private String type;

        private String type_title;

        private int library_id;

        public int getLibrary_id() {
            return library_id;
        }

        public String getType() {
            return type;
        }

        public String getType_title() {
            return type_title;
        }

        public void setLibrary_id(int library_id) {
            this.library_id = library_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setType_title(String type_title) {
            this.type_title = type_title;
        }
    }

}
