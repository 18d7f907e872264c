/*
 * Chooses the server base address that every URL constant puts in front of its request path.
 * TestUrl pairs each environment name with an address and maps in both directions. getName returns
 * the mutable BASE_TEST_URL, which starts as the PROD address and is set back to it whenever
 * IS_RELEASE is true.
 */
package com.melnono.data;

public class UrlNet {

    private static final String BASE_URL  = "https://api-prod.vendor.example";
    public static boolean IS_RELEASE = false;//正式版只使用PROD地址

    public  enum TestUrl{
        RAP("http://172.30.9.74:3002/app/mock/8"),
        TEST("https://api-test.vendor.example"),
        BETA("https://api-beta.vendor.example"),
        PROD("https://api-prod.vendor.example");
        private final String test_url;
        TestUrl(String test_url) {
            this.test_url = test_url;
        }
        public String getTestUrl(){
            return test_url;
        }

        /**
         * Matches the whole address exactly and returns the enum name, so the TEST address gives
         * "TEST". No match gives an empty string, and a null url throws.
         */
        public static String getTitleByUrl(String url){
            String title = "";
            for (TestUrl value : TestUrl.values()) {
                if (url.equals(value.getTestUrl())) {
                    title = value.toString();
                    break;
                }
            }
            return title;
        }

        /**
         * The match is case-sensitive, so "BETA" finds an address but "beta" returns an empty
         * string.
         */
        public static String getUrlByTitle(String title){
            String url = "";
            for (TestUrl value : TestUrl.values()) {
                if (title.equals(value.toString())) {
                    url = value.getTestUrl();
                    break;
                }
            }
            return url;
        }

    }

    public static String BASE_TEST_URL = TestUrl.PROD.getTestUrl();

    //存测试地址放这里
    public static String getName(){
        if (IS_RELEASE){
            BASE_TEST_URL = TestUrl.PROD.getTestUrl();
        }
        return BASE_TEST_URL;
    }
}
