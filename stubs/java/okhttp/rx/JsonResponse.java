/** Stand-in for okhttp.rx.JsonResponse (renamed okrx demo envelope, library not served): the server's {"error","status","msg"/"message","data"} answer. */
package okhttp.rx;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class JsonResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean error;
    /** 100000 on success. */
    private int status;
    @JSONField(alternateNames = {"msg", "message"})
    private String msg;
    private T data;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    @JSONField(alternateNames = {"msg", "message"})
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JsonResponse{error=" + error + ", status=" + status + ", msg='" + msg + "', data=" + data + '}';
    }
}
