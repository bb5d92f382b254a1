/*
 * Stand-in for the app's game server, which cannot be had here: the seed data, all in this one
 * place. The server (GameServer) is in memory and is used by the tests and by the README's start
 * command. Every answer is computed from these values, the request and the stored state.
 */
package standin;

/** Everything the stand-in server starts with. Plain invented names and numbers. */
final class Seed {
    private Seed() {
    }

    /** Support number: "mobile_no" of login, dashboard and notices. */
    static final String SUPPORT_NUMBER = "9000000001";

    // Dashboard flags and texts.
    static final String USER_CURRENT_VERSION = "1.4";
    static final String USER_MINIMUM_VERSION = "1.4";
    static final String POP_STATUS = "0";
    static final String POP_MESSAGE = "Welcome! Results are declared every day.";
    static final String POP_LINK = "";
    static final String POP_LINK_BTN_TEXT = "Open";
    static final String POP_ACTION_TYPE = "0";
    static final String POP_ACTION_BTN_TEXT = "OK";
    static final String BETTING_STATUS = "1";
    static final String WITHDRAW_STATUS = "1";
    static final String TRANSFER_POINT_STATUS = "1";
    static final String NOTIFICATION_STATUS = "1";
    static final String SHARE_MSG = "Play the daily markets with me. Download the app:";
    /** Relative to the server's base URL. */
    static final String APP_LINK_PATH = "download/app.apk";

    // Withdrawals: the window is only shown to the user; the minimum is enforced.
    static final String WITHDRAW_OPEN_TIME = "09:00 AM";
    static final String WITHDRAW_CLOSE_TIME = "06:00 PM";
    static final int MIN_WITHDRAW = 500;

    /** Length of a jackpot round; rounds are aligned to the clock (round = epochMillis / length). */
    static final long JACKPOT_ROUND_MS = 5 * 60 * 1000;

    /**
     * Games: {game_id, kind, game_name, game_name_hindi, open time, close time, open pana, close
     * pana}. Times are "HH:mm" (24 h). A pana of null means none. A main market's open pana is
     * declared from its open time, its close pana from its close time; starline games have one
     * result (the open pana), declared from their close time; jackpot results are the drawn
     * winning numbers of the rounds.
     */
    static final String[][] GAMES = {
            {"1", "main", "MORNING MARKET", "मॉर्निंग मार्केट", "09:30", "10:30", "123", "678"},
            {"2", "main", "DAY MARKET", "डे मार्केट", "11:00", "12:00", "146", "389"},
            {"3", "main", "NOON MARKET", "नून मार्केट", "13:00", "15:00", "555", null},
            {"4", "main", "EVENING MARKET", "इवनिंग मार्केट", "16:00", "18:00", null, null},
            {"5", "main", "NIGHT MARKET", "नाइट मार्केट", "20:00", "22:00", null, null},
            {"21", "starline", "STAR 10 AM", "स्टार 10 AM", "08:00", "10:00", "137", null},
            {"22", "starline", "STAR 12 PM", "स्टार 12 PM", "08:00", "12:00", "224", null},
            {"23", "starline", "STAR 3 PM", "स्टार 3 PM", "08:00", "15:00", null, null},
            {"24", "starline", "STAR 6 PM", "स्टार 6 PM", "08:00", "18:00", null, null},
            {"31", "jackpot", "JACKPOT GOLD", "जैकपॉट गोल्ड", "08:00", "23:00", null, null},
            {"32", "jackpot", "JACKPOT SILVER", "जैकपॉट सिल्वर", "08:00", "23:00", null, null},
    };

    static final String MSG_OPEN = "Betting is Running for Today";
    static final String MSG_CLOSED = "Betting is Closed for Today";

    /** Main-market rates: {key, val_1, val_2}. */
    static final String[][] GAME_RATES = {
            {"single_digit", "10", "95"},
            {"jodi_digit", "10", "950"},
            {"single_pana", "10", "1400"},
            {"double_pana", "10", "2800"},
            {"tripple_pana", "10", "7000"},
            {"half_sangam", "10", "10000"},
            {"full_sangam", "10", "100000"},
    };

    /** Starline rates: {key, val_1, val_2}. */
    static final String[][] STARLINE_RATES = {
            {"single_digit", "10", "95"},
            {"single_pana", "10", "1400"},
            {"double_pana", "10", "2800"},
            {"tripple_pana", "10", "7000"},
    };

    /** Notices: {notice_title, notice_msg, notice_date, insert_date}. */
    static final String[][] NOTICES = {
            {"Withdraw timing", "Withdraw requests are taken between 09:00 AM and 06:00 PM.",
                    "2024-01-10", "2024-01-10 09:00:00"},
            {"Results", "Results of every market are shown on the home screen after they are declared.",
                    "2024-01-12", "2024-01-12 10:30:00"},
    };

    /** Notifications: {msg, insert_date}. */
    static final String[][] NOTIFICATIONS = {
            {"MORNING MARKET result declared: 123-61-678", "2024-01-12 10:35:00"},
            {"New starline times are live.", "2024-01-11 08:00:00"},
    };

    /** Slider images, relative to the server's base URL, and the colour (RGB) each is served in. */
    static final String[] BANNERS = {"banner1.png", "banner2.png", "banner3.png"};
    static final int[] BANNER_COLOURS = {0x1565C0, 0x2E7D32, 0xC62828};
    /** An approved withdraw request's receipt image: this path + request number + ".png". */
    static final String RECEIPT_PATH = "receipt/";
    static final int RECEIPT_COLOUR = 0x6A1B9A;

    static final String HOW_TO_PLAY_HTML = "<h3>How to play</h3>"
            + "<p>1. Add points to your wallet.</p>"
            + "<p>2. Pick a market while betting is running and choose a game type: Single Digit,"
            + " Jodi Digit, Single Pana, Double Pana, Triple Pana, Half Sangam or Full Sangam.</p>"
            + "<p>3. Enter your digits and points and submit. Winning bids are listed under"
            + " Win History.</p>";
    /** Relative to the server's base URL. */
    static final String HOW_TO_PLAY_VIDEO_PATH = "howtoplay.mp4";
}
