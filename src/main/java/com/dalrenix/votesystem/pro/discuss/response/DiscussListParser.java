/*
 * Turns a discussion-list JSON response into DiscussDetailsItem objects, each with its reply list,
 * appended to the public items list. After parse, callers read code. It is 200 with items filled,
 * or 201 when a 200 response has a missing or empty data array. Any other server code comes with
 * errorMessage taken from message, and code stays at its starting value when the text is not a
 * JSON object. items is never cleared, so a second parse appends to the first's results.
 */
package com.dalrenix.votesystem.pro.discuss.response;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussListParser {

    public Context context;
    public int code = -999;
    public String errorMessage;
    public List<DiscussDetailsItem> items;
    /**
     * Scratch slots used only inside parse; afterwards they still point at the last item, reply
     * list and reply built.
     */
    private DiscussDetailsItem currentItem;
    //评论的集合
    private List<DiscussDetailsItem.Chrildren> currentChildren;
    private DiscussDetailsItem.Chrildren currentChild;


    public DiscussListParser(Context mContext) {
        this.context = mContext;
        items = new ArrayList<>();
    }


    public void parse(String response) {
        try {

            JSONObject root = new JSONObject(response);
            //返回前台的状态代码
            code = root.optInt("code");
            // 得到返回信息
            if (code == 200) {
                JSONArray data = root.optJSONArray("data");
                // For example {"code":200,"data":[]} takes the else branch, giving code 201 and no
                // items.
                if(data!=null&&data.length()!=0){
                    code=200;

                    //data下的所有参数，得到返回内容
                    for (int i=0;i<data.length();i++){
                        currentItem=new DiscussDetailsItem();
                        // Each data element is cast to JSONObject, so every entry must be an
                        // object.
                        JSONObject itemJson = (JSONObject) data.get(i);
                        currentItem.setDiscussId(itemJson.optString("id"));
                        currentItem.setType(itemJson.optString("type"));
                        currentItem.setVoiceName(itemJson.optString("fileName"));
                        currentItem.setContent(itemJson.optString("content"));
                        currentItem.setTime(itemJson.optString("createTime"));

                        //发送消息人信息
                        JSONObject fromAppUser= itemJson.optJSONObject("fromAppUser");
                        // Without fromAppUser the item keeps null icon, name and tel fields.
                        if(fromAppUser==null||"".equals(fromAppUser)){

                        }else {
                            currentItem.setImageIcon(fromAppUser.optString("userface"));
                            currentItem.setUserName(fromAppUser.optString("nickname"));
                            currentItem.setUserNameId(fromAppUser.optString("tel"));
                        }

                        //评论信息
                        JSONArray children =itemJson.optJSONArray("children");
                        // An item with no or an empty children array keeps the empty list it was
                        // created with, so its getter returns an empty list rather than null.
                        if(children!=null&&children.length()!=0){
                            //如果评论信息存在，则加入评论信息列表
                            currentChildren=new ArrayList<>();
                            for (int j=0;j< children.length();j++){
                                JSONObject childJson = (JSONObject) children.get(j);
                                currentChild = new DiscussDetailsItem.Chrildren();
                                currentChild.setChridrenId(childJson.optString("id"));
                                currentChild.setChrildrenContet(childJson.optString("content"));
                                currentChild.setChrildrenVocie(childJson.optString("fileName"));
                                currentChild.setChrilderType(childJson.optString("type"));
                                currentChild.setChrildrencreateTime(childJson.optString("createTime"));

                                //获取评论人的信息
                                JSONObject childFromAppUser= childJson.optJSONObject("fromAppUser");
                                if(childFromAppUser==null||"".equals(childFromAppUser)){
                                }else {
                                    currentChild.setChrildrenfromName(childFromAppUser.optString("nickname"));
                                    currentChild.setChrildrenfromNameId(childFromAppUser.optString("tel"));
                                }
                                //获取被评论人的信息
                                JSONObject childToAppUser= childJson.optJSONObject("toAppUser");
                                // Without toAppUser the reply's target name and tel stay null.
                                if(childToAppUser==null||"".equals(childToAppUser)){
                                }else {
                                    currentChild.setChrildrenTofromName(childToAppUser.optString("nickname"));
                                    currentChild.setChrildrenTofromNameId(childToAppUser.optString("tel"));
                                }

                                currentChildren.add(currentChild);
                            }
                            //将子对象放到父对象中去
                            currentItem.setChrildrensmDatas(currentChildren);
                        }


                        items.add(currentItem);
                    }
                }else {
                    // 201 marks a successful response with nothing to show.
                    code=201;
                }
            }
            //如果code不为200，返回服务器接口提供的错误信息
            else {
                this.errorMessage = root.optString("message");
                LogUtils.e("返回的消息是：" + this.errorMessage);
            }

        } catch (JSONException e) {
            // The code read before the exception is kept, and items added up to that point remain
            // in the list.
            e.printStackTrace();
        }
    }
}
