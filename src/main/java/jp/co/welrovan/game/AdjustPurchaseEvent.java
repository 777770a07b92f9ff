/*
 * Maps store product id strings to a token string and a price through three separate static
 * catalogues: a main list, a side-story list and a bonus-story list. Each lookup method builds its
 * own list on its first call, then scans it in insertion order and returns the first record whose
 * product id equals the argument, or null when none does. The lists are independent, so an id is
 * found only by the method whose list holds it. Records are created only by the package-private
 * constructor and expose their three values through getters; nothing in this class changes a
 * record after creation.
 */
package jp.co.welrovan.game;

import java.util.ArrayList;
import java.util.List;

public class AdjustPurchaseEvent {
    /**
     * Key matched by the lookup methods with String.equals, so the comparison is exact and
     * case-sensitive.
     */
    private String productId;
    /**
     * Token string handed back to callers alongside the price; this class never reads or parses
     * it.
     */
    private String adjustToken;
    /**
     * Price stored as a double exactly as listed in the catalogue; no currency or rounding is
     * applied here.
     */
    private double price;
    /**
     * Main catalogue, null until the first getPurchaseEvent call fills it, then shared by every
     * later caller for the life of the class.
     */
    private static List<AdjustPurchaseEvent> list;
    /**
     * Side-story catalogue, filled lazily by getSideStoryPurchaseEvent and independent of list.
     */
    private static List<AdjustPurchaseEvent> sideStorylist;
    /**
     * Bonus-story catalogue, filled lazily by getBonusStoryPurchaseEvent.
     */
    private static List<AdjustPurchaseEvent> bonusStorylist;

    /**
     * Lookup over the main catalogue. A null productId yields null, because
     * record.getProductId().equals(null) is false for every entry.
     */
    static AdjustPurchaseEvent getPurchaseEvent(String productId) {
        // The null check means the list is built once; later calls skip straight to the scan.
        if (list == null) {
            list = new ArrayList<>();
            // Eight entries whose ids differ only in the numeric suffix 001 to 008, with prices
            // rising from 120.0 to 9800.0.
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_001",
                    "33nee6",
                    120.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_002",
                    "vql977",
                    600.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_003",
                    "5jb3et",
                    1080.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_004",
                    "5g7anc",
                    2000.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_005",
                    "y8930y",
                    3000.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_006",
                    "rkuolh",
                    4800.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_007",
                    "9mee1k",
                    6800.0
                )
            );
            list.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_008",
                    "y4j93j",
                    9800.0
                )
            );
        }

        // Linear scan in insertion order; if two entries shared an id, the earlier one would be
        // returned.
        for (AdjustPurchaseEvent record : list) {
            if (record.getProductId().equals(productId)) {
                return record;
            }
        }

        // Null signals an unknown id, so callers must check it before calling getters on the
        // result.
        return null;
    }

    /**
     * Same build-once-then-scan pattern as getPurchaseEvent, but over the side-story catalogue, so
     * ids from the main list return null here.
     */
    static AdjustPurchaseEvent getSideStoryPurchaseEvent(String productId) {
        if (sideStorylist == null) {
            sideStorylist = new ArrayList<>();

            // Entries are grouped by the number after sidestory_: an _all entry followed by
            // numbered parts at 360.0 each. For group 3001 the _all price of 1080.0 equals its
            // three parts, 3 × 360.0.
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3001_1_all",
                    "oy12bk",
                    1080.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3001_1_1",
                    "u3qjag",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3001_1_2",
                    "i6ryta",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3001_1_3",
                    "7ridxs",
                    360.0
                )
            );

            // Group 3002: five parts at 360.0 total 1800.0, the same as this _all price.
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_all",
                    "gmfoqc",
                    1800.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_1",
                    "7gtp82",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_2",
                    "7v9lx7",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_3",
                    "d4a21o",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_4",
                    "w4doz3",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3002_1_5",
                    "w6tp4r",
                    360.0
                )
            );

            // Group 3003: seven parts at 360.0 total 2520.0, while this _all entry is priced
            // 2500.0.
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_all",
                    "jw5hbb",
                    2500.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_1",
                    "dgtjr1",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_2",
                    "v82tri",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_3",
                    "6lnpdq",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_4",
                    "jzdis8",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_5",
                    "lkzuw0",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_6",
                    "sl2u8n",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3003_1_7",
                    "w42c9t",
                    360.0
                )
            );

            // Group 3004: six parts at 360.0 total 2160.0, while this _all entry is priced 2000.0.
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_all",
                    "3qoteu",
                    2000.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_1",
                    "x5q5y1",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_2",
                    "9a4ubt",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_3",
                    "efzqg0",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_4",
                    "giqd79",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_5",
                    "33iep7",
                    360.0
                )
            );
            sideStorylist.add(
                new AdjustPurchaseEvent(
                    "jp.co.welrovan.adv.slg.royalfamily_sidestory_3004_1_6",
                    "pi8oci",
                    360.0
                )
            );
        }

        // The scan covers all four groups in the order they were added, _all entries included.
        for (AdjustPurchaseEvent record : sideStorylist) {
            if (record.getProductId().equals(productId)) {
                return record;
            }
        }

        // Reached for any id not in the side-story catalogue, including ids that exist only in the
        // main or bonus lists.
        return null;
    }

    /**
     * Lookup over the bonus-story catalogue, following the same build-once, first-match,
     * null-if-absent rules as the other two lookups.
     */
    static AdjustPurchaseEvent getBonusStoryPurchaseEvent(String productId) {
        if (bonusStorylist == null) {
            bonusStorylist = new ArrayList<>();

            // The first five entries share the main_ prefix and cost 360.0 each; their numeric
            // suffixes reappear in the album_ half below.
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_2_12",
                                        "uibc8u",
                                        360.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_4_12",
                                        "w2p0mm",
                                        360.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_6_13",
                                        "165e7g",
                                        360.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_11_12",
                                        "3imtog",
                                        360.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_15_14",
                                        "9n0u3k",
                                        360.0)
            );

            // Album half: the same five suffixes as the main_ entries, each at 480.0, so one
            // suffix maps to two distinct ids, each with its own token.
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_album_1_2_12",
                                        "pgelnh",
                                        480.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_album_1_4_12",
                                        "lervpn",
                                        480.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_album_1_6_13",
                                        "m38kso",
                                        480.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_album_1_11_12",
                                        "qv30fn",
                                        480.0)
            );
            bonusStorylist.add(
                new AdjustPurchaseEvent("jp.co.welrovan.adv.slg.royalfamily_bonusstory_album_1_15_14",
                                        "gmdgxe",
                                        480.0)
            );
        }

        // Exact-match scan over all ten bonus entries; an id from either half resolves only to its
        // own record.
        for (AdjustPurchaseEvent record : bonusStorylist) {
            if (record.getProductId().equals(productId)) {
                return record;
            }
        }

        return null;
    }

    /**
     * Package-private, so only code in this package creates records; the values are stored as
     * given, without validation.
     */
    AdjustPurchaseEvent(String productId, String adjustToken, double price) {
        this.productId = productId;
        this.adjustToken = adjustToken;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getAdjustToken() {
        return adjustToken;
    }

    /**
     * Returned exactly as stored; a caller that needs an integer amount must convert it itself.
     */
    public double getPrice() {
        return price;
    }
}
