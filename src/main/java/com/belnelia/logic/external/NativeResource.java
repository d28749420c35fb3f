/*
 * Native ad resource that answers label lookups from its assets JSON string and reports views and
 * clicks. getImgForLabel and getTextForLabel parse assets again on every call and return the first
 * entry whose label matches. onExposured hands the object to Bridge.trackShow; onTouch saves the
 * press point on ACTION_DOWN and, on ACTION_UP, the release point, view size and context before
 * calling Bridge.doClick, so the press fields keep whatever the last ACTION_DOWN stored.
 */
package com.belnelia.logic.external;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belnelia.logic.core.Bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeResource
{
    //native对应的containerId
    private String containerId;
    /**
     * JSON array text whose elements may carry an "img" object (label, url, optional w and h) or a
     * "text" object (label, content).
     */
    public String assets;
    public int ux;
    public int uy;
    public int w;
    public int h;
    public int dx;
    public int dy;
    private Context runTimeContext;

    public String getContainerId()
    {
        return containerId;
    }

    public Img getImgForLabel(String label)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(assets);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONObject imgJson = jsonObject.optJSONObject("img");
                // Needs both label and url plus an exact label match; w and h default to 0. E.g.
                // label "icon" against {"img":{"label":"icon","url":"u"}} yields url "u", w 0, h
                // 0.
                if(imgJson!=null&&imgJson.has("label")&&imgJson.has("url")&&imgJson.getString("label").equals(label)) {
                    String url = imgJson.getString("url");
                    int w = imgJson.optInt("w",0);
                    int h= imgJson.optInt("h",0);
                    Img img = new Img();
                    img.url = url;
                    img.w = w;
                    img.h = h;
                    return img;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Context getRunTimeContext() {
        return runTimeContext;
    }

    public String getTextForLabel(String label)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(assets);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONObject textJson = jsonObject.optJSONObject("text");
                if(textJson!=null&&textJson.has("label")&&textJson.has("content")&&textJson.getString("label").equals(label)) {
                    String text = textJson.getString("content");
                    return text;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        // No matching text gives an empty string, while a parse failure returns null, so the two
        // outcomes can be told apart.
        return "";
    }

    public void onExposured(View v)
    {
        Bridge.trackShow(this);
    }

    public void onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            dx = ((int) event.getX());
            dy = ((int) event.getY());

        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            ux = (int) event.getX();
            uy = (int) event.getY();
            w = v.getWidth();
            h = v.getHeight();
            // Stored so getRunTimeContext returns the clicked view's context.
            this.runTimeContext = v.getContext();
            Bridge.doClick(this);
        }
    }

    public void setContainerId(String containerId)
    {
        this.containerId = containerId;
    }

    public class Img{
        String url;
        int w;
        int h;

        public int getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
        }
    }
}
