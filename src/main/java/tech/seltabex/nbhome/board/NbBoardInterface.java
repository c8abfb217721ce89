/*
 * Numbers the board-screen requests 1 to 14 and declares the four callbacks an implementer
 * receives for a request code: before it starts, after it ends, on error and with the response.
 */
package tech.seltabex.nbhome.board;

public interface NbBoardInterface {
    int REQUEST_GET_BOARD = 1;
    int REQUEST_GET_COMM = 2;
    int REQUEST_ALL_POST_DB = 3;
    int REQUEST_ALL_POST_API = 4;
    int REQUEST_RE_POST = 5;
    int REQUEST_PIN_DONE = 6;
    int REQUEST_NEW_NOTICE = 7;
    int REQUEST_UPDATE_NOTICE = 8;
    int REQUEST_LEAVE_BOARD = 9;
    int REQUEST_USER_ID = 10;
    int REQUEST_QUICK_NOTICE = 11;
    int REQUEST_TASKS_DB = 12;
    int REQUEST_TASKS_API = 13;
    int REQUEST_GET_WEB_VIEW = 14;

    void preRequest(int request);
    void postRequest(int request);
    void errorHandler(int request);
    void responseHandler(int request);
}
