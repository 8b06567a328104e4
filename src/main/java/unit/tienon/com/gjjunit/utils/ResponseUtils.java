/*
 * Converts between the app's entity objects and a JSON message envelope of the form
 * {"ROOT":{"HEAD":{...},"BODY":{...}}}. The build methods copy a head map, an optional body map
 * and, in most of them, a list of entities under BODY.list, then return the envelope as text.
 * getHead and getBody cut a section back out as text, getResCode and getResMsg read the status
 * from HEAD, and most parse methods check for code "000" before mapping BODY fields or arrays into
 * entities. All methods are static and stateless, and each reading helper re-parses the whole
 * string it is given. JSONException is caught and printed wherever JSON is built or parsed, so
 * failures come back as defaults such as "", "0", "666", empty lists or entities with unset
 * fields.
 */
package unit.tienon.com.gjjunit.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unit.tienon.com.gjjunit.entity.AccountRecord;
import unit.tienon.com.gjjunit.entity.AccountSecInfo;
import unit.tienon.com.gjjunit.entity.BuildQueryInfo;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.entity.Employee;
import unit.tienon.com.gjjunit.entity.ImgHomeInfo;
import unit.tienon.com.gjjunit.entity.ItemRecord;
import unit.tienon.com.gjjunit.entity.ListingRecord;
import unit.tienon.com.gjjunit.entity.PayAdjustInfo;
import unit.tienon.com.gjjunit.entity.PersonRecord;
import unit.tienon.com.gjjunit.entity.ProfileRecord;
import unit.tienon.com.gjjunit.entity.PropertyMan;
import unit.tienon.com.gjjunit.entity.Record;
import unit.tienon.com.gjjunit.entity.RecordDetail;
import unit.tienon.com.gjjunit.entity.SummaryRecord;
import unit.tienon.com.gjjunit.entity.WorkBook;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;

/**
 * 封装返回数据
 */
public class ResponseUtils {
    /**
     * 提取返回报文中HEAD域
     */
    public static String getHead(String responseXml){
        // Returns the HEAD object re-serialized as JSON text, with three possible outcomes. Null
        // input gives the fixed notice string on the else branch, which is not JSON. Input that is
        // not JSON, or has no ROOT, leaves result at "". Otherwise the result is the HEAD text.
        // getResCode and getResMsg depend on both failure strings making their own JSONObject
        // parse throw.
        String result = "";
        try {
            if (responseXml != null) {
                JSONObject obj = new JSONObject(responseXml);
                // optString turns the ROOT object back into text, which the next line parses
                // again; a missing ROOT yields "", which the JSONObject constructor rejects, so
                // the catch leaves result at "".
                String root = obj.optString("ROOT");
                JSONObject objRoot = new JSONObject(root);
                JSONObject objHead = objRoot.optJSONObject("HEAD");
                // HEAD is expected to be present as an object inside ROOT, since optJSONObject
                // yields null for a missing or non-object value and toString is called on the
                // result directly.
                result = objHead.toString();
            } else {
                // This notice is returned in place of a section, so a caller that parses it gets a
                // JSONException rather than a null value.
                result = "传入数据为空";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Reads one top-level BODY key as a string by calling getBody and parsing its text, so the
     * whole response is parsed anew on every call. optString returns "" for an absent key, and any
     * parse failure, including getBody's notice text for null input, is caught. Callers therefore
     * get "" rather than an exception and cannot tell an empty value from a missing one. Example:
     * for BODY {"compName":"A","n":5}, compName gives "A" and n gives "5", because optString
     * converts numbers to text.
     */
    public static String getBodyField(String responseXml, String field){
        String result = "";
        try{
            result = (new JSONObject(getBody(responseXml))).optString(field);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 生成发送报文
     */
    public static String buildRequest(HashMap<String, String> head, HashMap<String, String> body){
        // Builds {"ROOT":{"HEAD":{...},"BODY":{...}}} and returns it as text. head is iterated
        // before the try block and must be non-null. body may be null, which still produces an
        // empty BODY object, so both sections are always present in the output.
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try{

            while(iterator.hasNext()){
                Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                // Keys and values are copied as given; org.json's put removes a key whose value is
                // null, so a null map value disappears from the message instead of being sent as
                // JSON null.
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if(body != null){
                Iterator iterator2 = body.entrySet().iterator();
                while(iterator2.hasNext()){
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            // HEAD and BODY are attached only after both maps are copied; if a put throws, the
            // exception is printed and the partly assembled objRoot, possibly still {}, is
            // returned.
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        // The returned text has the same ROOT layout that getHead and getBody read, so a request
        // built here can be read back with them.
        return objRoot.toString();
    }
    /**
     * 有列表组装报文
     */
    public static String buildCustomerRequest(HashMap<String, String> head, HashMap<String, String> body,
                                              String custAcct,String custName,String certType,String certNo){
        // Same envelope as buildRequest, plus BODY.list holding one customer object built from the
        // four loose arguments. Example: custAcct "001" and custName "N" give BODY {...body
        // entries..., "list":[{"custAcct":"001","custName":"N","certType":...,"certNo":...}]}. A
        // null argument drops that key from the element, because put with a null value removes the
        // key.
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try{

            while(iterator.hasNext()){
                Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if(body != null){
                Iterator iterator2 = body.entrySet().iterator();
                while(iterator2.hasNext()){
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表

            JSONArray jsonArray = new JSONArray();
            // The bound of 1 makes the loop run only for i = 0, so the array always holds exactly
            // one element.
            for(int i = 0; i < 1;i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("custAcct", custAcct);
                jsonObject.put("custName", custName);
                jsonObject.put("certType", certType);
                jsonObject.put("certNo", certNo);
                jsonArray.put(i, jsonObject);
            }
            // list is written after the body map entries, so a body entry with the key list is
            // replaced by this array; the other list builders below follow the same order.
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return objRoot.toString();
    }


    //AccountSecInfo 列表组装报文
    public static String buildAccountSecRequest(HashMap<String, String> head, HashMap<String, String> body, List<AccountSecInfo> accountSecInfoList) {
        // Builds the envelope with one BODY.list object per AccountSecInfo, in list order; head
        // follows the buildRequest rules, and accountSecInfoList must be non-null, since size() is
        // called on it inside the try and only JSONException is caught. An empty list yields
        // "list":[].
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try {

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if (body != null) {
                Iterator iterator2 = body.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表
            JSONArray jsonArray = new JSONArray();
            // Index i of the caller's list becomes index i of the array, so the request keeps the
            // caller's order.
            for (int i = 0; i < accountSecInfoList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                AccountSecInfo obj = accountSecInfoList.get(i);
                jsonObject.put("custName", obj.getCustName());
                jsonObject.put("sex", obj.getSex());
                jsonObject.put("certType", obj.getCertType());
                jsonObject.put("certNo", obj.getCertNo());
                jsonObject.put("certDueDate", obj.getCertDueDate());
                jsonObject.put("lastYearAvgAmt", obj.getLastYearAvgAmt());
                jsonObject.put("compPayAmt", obj.getCompPayAmt());
                jsonObject.put("custPayAmt", obj.getCustPayAmt());
                jsonObject.put("monthPayAmt", obj.getMonthPayAmt());
                jsonObject.put("openReason", obj.getOpenReason());
                jsonObject.put("country", obj.getCountry());
                jsonObject.put("nativePlace", obj.getNativePlace());
                // Several JSON keys differ from the getter names: educationBackground comes from
                // getEducation, and tssf below comes from getSpecialPerson. parseEmployee and
                // parseCompanyAccountList read the same keys, so renaming a key on one side breaks
                // the match with the other.
                jsonObject.put("educationBackground", obj.getEducation());
                jsonObject.put("occupationCall", obj.getOccupationCall());
                jsonObject.put("job", obj.getJob());
                jsonObject.put("occupation", obj.getOccupation());
                jsonObject.put("income", obj.getIncome());
                jsonObject.put("tssf", obj.getSpecialPerson());
                jsonObject.put("censusRegisterPlace", obj.getCensusRegisterPlace());
                jsonObject.put("marriageStatus", obj.getMarriageStatus());
                jsonObject.put("phone", obj.getPhone());
                jsonObject.put("address", obj.getAddress());
                jsonObject.put("postcode", obj.getPostcode());
                jsonObject.put("mobile", obj.getMobile());
                jsonObject.put("email", obj.getEmail());
                jsonObject.put("cardBankCode", obj.getCardBankCode());
                jsonObject.put("jstzfs",obj.getJstzfs());
                jsonObject.put("rclb", obj.getRclb());
                jsonObject.put("hjbz", obj.getHjbz());
                jsonObject.put("xhj", obj.getXhj());
                jsonArray.put(i, jsonObject);
            }
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return objRoot.toString();
    }

    /**
     * 提取返回报文中BODY域
     */
    public static String getBody(String responseXml){
        // Mirror of getHead for BODY, with the same outcomes: the notice text for null input, ""
        // when the input or its ROOT cannot be parsed, otherwise BODY re-serialized. Every
        // array-reading parse method calls this method and then parses the returned text once
        // more.
        String result = "";
        try{
            if(responseXml != null){
                JSONObject obj = new JSONObject(responseXml);
                String root = obj.optString("ROOT");
                JSONObject objRoot = new JSONObject(root);
                // BODY is expected to be present as an object inside ROOT; optJSONObject yields
                // null otherwise, and toString is called on the result directly.
                JSONObject objBody = objRoot.optJSONObject("BODY");
                result = objBody.toString();
            } else{
                result = "传入数据为空";
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds the envelope with one BODY.list object per Employee; employeeList must be non-null.
     * Compared with buildAccountSecRequest, it adds custAcct and leaves out certDueDate, the four
     * pay amounts and openReason. occupationCall is filled from getProfessionalTitle, and
     * parseEmployee fills that property from the same key, so an employee read by parseEmployee
     * can be sent back with the same keys.
     */
    public static String buildEmployeeRequest(HashMap<String, String> head, HashMap<String, String> body, List<Employee> employeeList) {
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try {

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if (body != null) {
                Iterator iterator2 = body.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < employeeList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                Employee obj = employeeList.get(i);
                jsonObject.put("custName", obj.getCustName());
                jsonObject.put("custAcct", obj.getCustAcct());
                jsonObject.put("sex", obj.getSex());
                jsonObject.put("certType", obj.getCertType());
                jsonObject.put("certNo", obj.getCertNo());
                jsonObject.put("country", obj.getCountry());
                jsonObject.put("nativePlace", obj.getNativePlace());
                jsonObject.put("educationBackground", obj.getEducation());
                jsonObject.put("occupationCall", obj.getProfessionalTitle());
                jsonObject.put("job", obj.getJob());
                jsonObject.put("occupation", obj.getOccupation());
                jsonObject.put("income", obj.getIncome());
                jsonObject.put("tssf", obj.getSpecialPerson());
                jsonObject.put("censusRegisterPlace", obj.getCensusRegisterPlace());
                jsonObject.put("marriageStatus", obj.getMarriageStatus());
                jsonObject.put("phone", obj.getPhone());
                jsonObject.put("address", obj.getAddress());
                jsonObject.put("postcode", obj.getPostcode());
                jsonObject.put("mobile", obj.getMobile());
                jsonObject.put("email", obj.getEmail());
                jsonObject.put("cardBankCode", obj.getCardBankCode());
                jsonObject.put("jstzfs",obj.getJstzfs());
                jsonObject.put("rclb", obj.getRclb());
                jsonObject.put("hjbz", obj.getHjbz());
                jsonObject.put("xhj", obj.getXhj());
                jsonArray.put(i, jsonObject);
            }
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return objRoot.toString();
    }

    /**
     * Reads the status code from HEAD. Failures from getHead all end up as a JSONException here:
     * null input gives the notice text and unparseable input gives "", neither parses, so the
     * method returns "666". The parse methods compare against "000", so "666" counts as failure
     * there.
     */
    public static String getResCode(String responseXml) {
        String result = "";
        try {
            JSONObject objHead = new JSONObject(getHead(responseXml));
            result = objHead.optString("resCode");
            // 兼容 resCode 与 ResCode 两种写法
            if(result.length() < 1){
                result = objHead.optString("ResCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The sentinel is set only on a parse failure; a well-formed HEAD without either key
            // returns "" instead.
            result = "666";
        }
        return result;
    }

    //新旧月缴额调整列表
    public static String buildAccountAdjustRequest(HashMap<String, String> head, HashMap<String, String> body,
                                                   List<PayAdjustInfo> adjustInfoList) {
        // Builds the envelope with one BODY.list object per PayAdjustInfo, putting the old and new
        // jcjs values and the old and new monthly pay amounts side by side with the customer and
        // certificate fields. parseAccountAdjustRecords reads the same four old/new keys from
        // response rows.
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try {

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if (body != null) {
                Iterator iterator2 = body.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < adjustInfoList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                PayAdjustInfo obj = adjustInfoList.get(i);
                jsonObject.put("custAcct", obj.getCustAcct());
                jsonObject.put("custName", obj.getCustName());
                jsonObject.put("certType", obj.getCertType());
                jsonObject.put("certNo", obj.getCertNo());
                jsonObject.put("oldJcjs", obj.getOldJcjs());
                jsonObject.put("newJcjs", obj.getNewJcjs());
                jsonObject.put("oldMonthPayAmt", obj.getOldMonthPayAmt());
                jsonObject.put("newMonthPayAmt", obj.getNewMonthPayAmt());
                jsonArray.put(i, jsonObject);
            }
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return objRoot.toString();
    }

    /**
     * Reads the message from HEAD, trying resMsg and then ResMsg. Unlike getResCode, a parse
     * failure leaves the result at "" with no sentinel, so null or non-JSON input gives code "666"
     * from getResCode and an empty message from this method.
     */
    public static String getResMsg(String responseXml) {
        String result = "";
        try{
            JSONObject objHead = new JSONObject(getHead(responseXml));
            result = objHead.optString("resMsg");
            if(result.length() < 1){
                result = objHead.optString("ResMsg");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    //客户账户列表组装报文
    public static String buildCustomerAccountRequest(HashMap<String, String> head, HashMap<String, String> body,
                                                     List<SummaryRecord> summaryRecordList) {
        // Builds the envelope with one BODY.list object per SummaryRecord, in list order, taking
        // customer account, name and certificate fields from each record.
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try {

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if (body != null) {
                Iterator iterator2 = body.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < summaryRecordList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                SummaryRecord summaryRecord = summaryRecordList.get(i);
                jsonObject.put("custAcct", summaryRecord.getCustAcct());
                jsonObject.put("custName", summaryRecord.getCustName());
                jsonObject.put("certType", summaryRecord.getCertType());
                jsonObject.put("certNo", summaryRecord.getCertNo());
                // The id key is filled from getSerialNo, so each entry's serial number travels
                // under id.
                jsonObject.put("id", summaryRecord.getSerialNo());
                jsonArray.put(i, jsonObject);
            }
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return objRoot.toString();
    }


    /**
     * Builds the envelope with one BODY.list object per PropertyMan, sending seven keys per
     * person. parsePropertyMen reads the same seven keys from a bare array, so the two methods
     * share one element layout.
     */
    public static String buildPropertyManRequest(HashMap<String, String> head, HashMap<String, String> body,
                                                 List<PropertyMan> propertyManList) {
        JSONObject objHead = new JSONObject();
        JSONObject objBody = new JSONObject();

        JSONObject objRoot = new JSONObject();
        JSONObject big = new JSONObject();

        Iterator iterator = head.entrySet().iterator();
        try {

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                objHead.put(entry.getKey().toString(), entry.getValue());
            }
            if (body != null) {
                Iterator iterator2 = body.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator2.next();
                    objBody.put(entry.getKey().toString(), entry.getValue());
                }
            }
            //以下添加列表
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < propertyManList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                PropertyMan man = propertyManList.get(i);
                jsonObject.put("unitNumber", man.getUnitNumber());
                jsonObject.put("propertyManName", man.getPropertyManName());
                jsonObject.put("propertyManIdNo", man.getPropertyManIdNo());
                jsonObject.put("propertyCertNo", man.getPropertyCertNo());
                // The three money fields have every comma removed before sending: "1,234.50"
                // becomes "1234.50". replace is called directly on these getters, so they must
                // return non-null strings.
                jsonObject.put("contributeMoney", man.getContributeMoney().replace(",", ""));
                jsonObject.put("availableRepairMoney", man.getAvailableRepairMoney().replace(",", ""));
                jsonObject.put("applyGjjLimit", man.getApplyGjjLimit().replace(",", ""));
                jsonArray.put(i, jsonObject);
            }
            objBody.put("list", jsonArray);
            big.put("HEAD", objHead);
            big.put("BODY", objBody);
            objRoot.put("ROOT", big);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return objRoot.toString();
    }

    /**
     * Reads BODY.dictEntry into WorkBook entries. Any code other than "000" returns an empty list;
     * a "000" response without a dictEntry array makes optJSONArray return null, and the length
     * call then throws NullPointerException.
     */
    public static ArrayList<WorkBook> parseWorkBooks(String responseXml) {
        ArrayList<WorkBook> list = new ArrayList<>();
        if (!getResCode(responseXml).equals("000")) {
            return list;
        }
        try {
            String body = getBody(responseXml);
            JSONObject obj = new JSONObject(body);
            JSONArray array = obj.optJSONArray("dictEntry");
            int totalCount = array.length();
            for (int i = 0; i < totalCount; i++) {
                JSONObject item = array.optJSONObject(i);
                WorkBook book = new WorkBook();
                // Each dictEntry element is expected to be an object; optString then yields "" for
                // any of the four keys it lacks, and entries are added in array order.
                book.setSeqno(item.optString("seqno"));
                book.setName(item.optString("name"));
                book.setCode(item.optString("code"));
                book.setDictType(item.optString("dictType"));
                list.add(book);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 返回总数值
     */
    public static String getTotalNum(String responseXml) {
        // Returns BODY.totalNum as text, or "0" when the body cannot be parsed or lacks the key.
        // There is no resCode check, so a failed response also gives "0" unless its body carries
        // totalNum.
        String result = "0";
        String body = getBody(responseXml);
        try {
            JSONObject obj = new JSONObject(body);
            // getString throws JSONException for a missing key, and the catch then leaves the "0"
            // default in place.
            result = obj.getString("totalNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析公司基本信息
     */
    public static AccountRecord parseCompanyBaseInfo(String responseXml){
        // Fills an AccountRecord from five top-level BODY keys when the code is "000"; any other
        // code returns a new AccountRecord with nothing set, so callers never get null. Each
        // getBodyField call parses the whole response again.
        AccountRecord accountRecord = new AccountRecord();

        String resCode = getResCode(responseXml);
        // Only the exact string "000" counts as success; "666" from a parse failure in getResCode,
        // "" and every other server code take the else branch.
        if(resCode.equals("000")){
            accountRecord.setCompName(getBodyField(responseXml, "compName"));
            accountRecord.setCompCode(getBodyField(responseXml, "compCode"));
            accountRecord.setCompAcct(getBodyField(responseXml, "compAcct"));
            accountRecord.setOpenBankCode(getBodyField(responseXml, "openBankCode"));
            // The response key openBankCodeName is stored in the OpenBankBranch property.
            accountRecord.setOpenBankBranch(getBodyField(responseXml,"openBankCodeName"));
            return accountRecord;
        }else{

            return new AccountRecord();
        }
    }

    /**
     * 公司基本信息解析
     */
    public static List<CompanyInfo> parseCompanyInfoList(String responseXml){
        // Maps each element of BODY.compAcctInf into a CompanyInfo, in array order. Non-"000"
        // codes return a new empty list. A body that fails to parse throws before any element is
        // added, so the result is empty in that case too.
        List<CompanyInfo> companyInfoList = new ArrayList<CompanyInfo>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject obj = new JSONObject(body);
                // A "000" body is expected to carry compAcctInf as an array, since length() is
                // called on the optJSONArray result directly.
                JSONArray array = obj.optJSONArray("compAcctInf");
                int totalCount = array.length();
                for(int i=0; i<totalCount; i++){
                    CompanyInfo companyInfo = new CompanyInfo();
                    JSONObject item = array.optJSONObject(i);
                    companyInfo.setBankCode(item.optString("bankCode"));
                    companyInfo.setBankName(item.optString("bankName"));
                    companyInfo.setCompName(item.optString("compName"));
                    companyInfo.setCompCode(item.optString("compCode"));
                    companyInfo.setCompAcct(item.optString("compAcct"));
                    companyInfo.setCompRate(item.optString("compRate"));
                    companyInfo.setCustRate(item.optString("custRate"));
                    companyInfo.setOpenDate(item.optString("openDate"));
                    companyInfo.setOpenBankCode(item.optString("openBankCode"));
                    companyInfo.setOpenBankName(item.optString("openBankName"));

                    companyInfo.setSuperiorDept(item.optString("superiorDept"));
                    // The company type comes from comp_type, the only snake_case key in this
                    // element; the compTypeName next to it is camelCase.
                    companyInfo.setCompType(item.optString("comp_type"));
                    companyInfo.setCompTypeName(item.optString("compTypeName"));
                    companyInfo.setSubjection(item.optString("subjection"));
                    companyInfo.setSubjectionName(item.optString("subjectionName"));
                    companyInfo.setEconomyType(item.optString("economyType"));
                    companyInfo.setEconomyTypeName(item.optString("economyTypeName"));
                    companyInfo.setEconomyTrade(item.optString("economyTrade"));
                    companyInfo.setEconomyTradeName(item.optString("economyTradeName"));
                    companyInfo.setCorporation(item.optString("corporation"));

                    companyInfo.setCorporationCertNo(item.optString("corporationCertNo"));
                    companyInfo.setCompAddress(item.optString("compAddress"));
                    companyInfo.setDzAddress(item.optString("dzAddress"));
                    companyInfo.setPostcode(item.optString("postcode"));
                    companyInfo.setLinkman(item.optString("linkman"));

                    companyInfo.setPhone(item.optString("phone"));
                    companyInfo.setLinkmanCertNo(item.optString("linkmanCertNo"));
                    companyInfo.setCompPhone(item.optString("compPhone"));
                    companyInfo.setHomepage(item.optString("homepage"));
                    companyInfo.setSalaBank(item.optString("salaBank"));

                    companyInfo.setSalaAcct(item.optString("salaAcct"));
                    companyInfo.setPayDate(item.optString("payDate"));
                    companyInfo.setLastPayYearMth(item.optString("lastPayYearMth"));

                    companyInfoList.add(companyInfo);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }


            return companyInfoList;
        }else{
            return new ArrayList<CompanyInfo>();
        }
    }

    /**
     * Reads the company body fields into PersonRecord, each under its own name.
     */
    public static PersonRecord parseCompanyDetail(String responseXml){
        PersonRecord pr = new PersonRecord();
        // All three exits return the same pr instance, so callers always get a non-null
        // PersonRecord, whose fields stay unset for a non-"000" code or an unparseable body.
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject object = new JSONObject(body);
                pr.setCompAddress(object.optString("compAddress"));
                pr.setCompCode(object.optString("compCode"));
                pr.setCompName(object.optString("compName"));
                pr.setCompType(object.optString("compType"));
                pr.setCorporation(object.optString("corporation"));
                pr.setCorporationIdNo(object.optString("corporationIdNo"));
                pr.setCorporationIdType(object.optString("corporationIdType"));
                pr.setDwlxdh(object.optString("dwlxdh"));
                pr.setEconomyType(object.optString("economyType"));
                pr.setEconomyTrade(object.optString("economyTrade"));
                pr.setPostcode(object.optString("postcode"));
                pr.setRegion(object.optString("region"));
                pr.setSuperiorDept(object.optString("superiorDept"));
                return pr;
            }catch (JSONException e){
                e.printStackTrace();
                return pr;
            }
        }else{
            return pr;
        }
    }

    /**
     * 解析单位职工账户列表
     */
    public static List<DetailRecord> parseCompanyAccountList(String responseXml){
        // Maps BODY.compCustAcctInfo into DetailRecords, one per element, in order. Non-"000"
        // codes and unparseable bodies return an empty list, and a "000" body is expected to carry
        // the array.
        List<DetailRecord> recordList = new ArrayList<DetailRecord>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject object = new JSONObject(body);
                JSONArray array = object.optJSONArray("compCustAcctInfo");
                int totalCount = array.length();
                for(int i=0; i<totalCount; i++){
                    JSONObject elem = array.optJSONObject(i);
                    DetailRecord dr = new DetailRecord();
                    dr.setEducationBackground(elem.optString(""));
                    dr.setBankCode(elem.optString("bankCode"));
                    dr.setBankName(elem.optString("bankName"));
                    dr.setCustAcct(elem.optString("custAcct"));
                    dr.setCustName(elem.optString("custName"));
                    // The certificate number is read from the key idNo here, while the request
                    // builders in this class send it as certNo.
                    dr.setCertNo(elem.optString("idNo"));
                    dr.setCertType(elem.optString("certType"));
                    dr.setCertTypeName(elem.optString("certTypeName"));
                    dr.setBal(elem.optString("bal"));
                    dr.setMonthPayAmt(elem.optString("monthPayAmt"));
                    dr.setLastYearAvgAmt(elem.optString("lastYearAvgAmt"));
                    dr.setCompRate(elem.optString("compRate"));
                    dr.setCustRate(elem.optString("custRate"));
                    dr.setCompPayAmt(elem.optString("compPayAmt"));
                    dr.setCustPayAmt(elem.optString("custPayAmt"));
                    dr.setSaveBal(elem.optString("saveBal"));
                    dr.setFixBal(elem.optString("fixBal"));
                    dr.setFreezeAmt(elem.optString("freezeAmt"));
                    dr.setLastYearBal(elem.optString("lastYearBal"));
                    dr.setThisYearAmount(elem.optString("thisYearAmount"));
                    dr.setYearDebitAmount(elem.optString("yearDebitAmount"));
                    dr.setYearCreditAmount(elem.optString("yearCreditAmount"));
                    dr.setLastYearDebitAmount(elem.optString("lastYearDebitAmount"));
                    dr.setLastYearCreditAmount(elem.optString("lastYearCreditAmount"));
                    dr.setLastUseDate(elem.optString("lastUseDate"));
                    dr.setAcctStatus(elem.optString("acctStatus"));
                    dr.setAcctStatusName(elem.optString("acctStatusName"));
                    dr.setAcctKind(elem.optString("acctKind"));
                    dr.setAcctKindName(elem.optString("acctKindName"));
                    dr.setCompAcct(elem.optString("compAcct"));
                    dr.setCompName(elem.optString("compName"));
                    dr.setOpenDate(elem.optString("openDate"));
                    dr.setOpenBankCode(elem.optString("openBankCode"));
                    dr.setOpenBankName(elem.optString("openBankName"));
                    dr.setAcctDate(elem.optString("acctDate"));
                    dr.setCompCode(elem.optString("compCode"));
                    // The personal-profile keys from sex down to cardBankCode match those that
                    // buildEmployeeRequest and buildAccountSecRequest send, and tssf keeps its own
                    // name through setTssf.
                    dr.setSex(elem.optString("sex"));
                    dr.setCountry(elem.optString("country"));
                    dr.setNativePlace(elem.optString("nativePlace"));
                    dr.setEducationBackground(elem.optString("educationBackground"));
                    dr.setOccupationCall(elem.optString("occupationCall"));
                    dr.setJob(elem.optString("job"));
                    dr.setOccupation(elem.optString("occupation"));
                    dr.setIncome(elem.optString("income"));
                    dr.setTssf(elem.optString("tssf"));
                    dr.setCensusRegisterPlace(elem.optString("censusRegisterPlace"));
                    dr.setMarriageStatus(elem.optString("marriageStatus"));
                    dr.setPhone(elem.optString("phone"));
                    dr.setAddress(elem.optString("address"));
                    dr.setPostcode(elem.optString("postcode"));
                    dr.setMobile(elem.optString("mobile"));
                    dr.setEmail(elem.optString("email"));
                    dr.setCardBankCode(elem.optString("cardBankCode"));
                    dr.setCardBankName(elem.optString("cardBankName"));
                    // The response key jcjs, the current deposit base, is kept as the old base.
                    dr.setOldBaseAmount(elem.optString("jcjs"));
                    recordList.add(dr);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return recordList;
    }

    /**
     * 解析员工信息
     */
    public static Employee parseEmployee(String responseXml){
        // Unlike most parse methods, this one has no resCode check. Because getBodyField catches
        // parse errors, a failed or malformed response still yields an Employee whose fields are
        // all "". Each field parses the whole response again through getBodyField.
        Employee employee = new Employee();
        employee.setCustName(getBodyField(responseXml, "custName"));
        employee.setCustAcct(getBodyField(responseXml, "custAcct"));
        employee.setBankCode(getBodyField(responseXml, "bankCode"));
        employee.setCompAcct(getBodyField(responseXml, "compAcct"));
        employee.setCompName(getBodyField(responseXml, "compName"));

        employee.setCertType(getBodyField(responseXml, "certType"));
        employee.setCertNo(getBodyField(responseXml, "certNo"));
        employee.setCertDate(getBodyField(responseXml, "certDate"));
        employee.setOpenBranchCode(getBodyField(responseXml, "openBranchCode"));
        employee.setOpenBranchName(getBodyField(responseXml, "openBranchName"));

        employee.setAcctKind(getBodyField(responseXml, "acctKind"));
        // The response key bal is stored in the Balance property.
        employee.setBalance(getBodyField(responseXml, "bal"));
        employee.setFixBal(getBodyField(responseXml, "fixBal"));
        employee.setSaveBal(getBodyField(responseXml, "saveBal"));
        employee.setPayType(getBodyField(responseXml, "payType"));

        employee.setLastYearAvgAmt(getBodyField(responseXml, "lastYearAvgAmt"));
        employee.setCompPayAmt(getBodyField(responseXml, "compPayAmt"));
        employee.setCustPayAmt(getBodyField(responseXml, "custPayAmt"));
        employee.setMonthPayAmt(getBodyField(responseXml, "monthPayAmt"));
        employee.setCountry(getBodyField(responseXml, "country"));

        employee.setNativePlace(getBodyField(responseXml, "nativePlace"));
        // Several keys land in differently named properties: educationBackground in Education,
        // occupationCall in ProfessionalTitle, and tssf below in SpecialPerson.
        // buildEmployeeRequest maps them back to the same keys.
        employee.setEducation(getBodyField(responseXml, "educationBackground"));
        employee.setEducationBackgroundName(getBodyField(responseXml,"educationBackgroundName"));
        employee.setProfessionalTitle(getBodyField(responseXml, "occupationCall"));
        employee.setOccupationCallName(getBodyField(responseXml, "occupationCallName"));

        employee.setJob(getBodyField(responseXml, "job"));
        employee.setJobName(getBodyField(responseXml,"jobName"));
        employee.setOccupation(getBodyField(responseXml, "occupation"));
        employee.setOccupationName(getBodyField(responseXml,"occupationName"));
        employee.setIncome(getBodyField(responseXml, "income"));

        employee.setSpecialPerson(getBodyField(responseXml, "tssf"));
        employee.setCensusRegisterPlace(getBodyField(responseXml, "censusRegisterPlace"));
        employee.setMarriageStatus(getBodyField(responseXml, "marriageStatus"));
        employee.setMarriageStatusName(getBodyField(responseXml, "marriageStatusName"));
        employee.setPhone(getBodyField(responseXml, "phone"));

        employee.setAddress(getBodyField(responseXml, "address"));
        employee.setPostcode(getBodyField(responseXml, "postcode"));
        employee.setMobile(getBodyField(responseXml, "mobile"));
        employee.setEmail(getBodyField(responseXml, "email"));
        employee.setSex(getBodyField(responseXml, "sex"));

        employee.setCardBankCode(getBodyField(responseXml, "cardBankCode"));
        employee.setJstzfs(getBodyField(responseXml, "jstzfs"));
        employee.setHjbz(getBodyField(responseXml, "hjbz"));
        employee.setRclb(getBodyField(responseXml, "rclb"));
        employee.setXhj(getBodyField(responseXml, "xhj"));


        return employee;
    }

    /**
     * 解析贷款汇总及明细列表
     */
    public static ListingRecord parseBuildLoanSummary(String responseXml){
        // Returns one ListingRecord with four summary values from BODY plus one ItemRecord per
        // BODY.buildInfo element. Non-"000" codes return the record with nothing set. The summary
        // fields are read through getBodyField before the array is parsed, so they are already set
        // if the array step later fails.
        ListingRecord listingRecord = new ListingRecord();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            // isLast and the three sums are stored as the server's strings, with no numeric
            // conversion or checking here.
            listingRecord.setIsLast(getBodyField(responseXml, "isLast"));
            listingRecord.setBusiSumAmt(getBodyField(responseXml, "busiSumAmt"));
            listingRecord.setGjjSumAmt(getBodyField(responseXml, "gjjSumAmt"));
            listingRecord.setSumAmt(getBodyField(responseXml, "sumAmt"));

            String body = getBody(responseXml);
            List<ItemRecord> recordList = new ArrayList<ItemRecord>();
            JSONObject object;
            try{
                object = new JSONObject(body);
                JSONArray array = object.optJSONArray("buildInfo");
                int total = array.length();
                for(int i=0; i<total; i++){
                    JSONObject elem = array.optJSONObject(i);
                    ItemRecord itemRecord = new ItemRecord();
                    itemRecord.setBuildAddr(elem.optString("buildAddr"));
                    itemRecord.setLoanPersonName(elem.optString("loanPersonName"));
                    itemRecord.setCertNo(elem.optString("certNo"));
                    itemRecord.setGjjAmt(elem.optString("gjjAmt"));
                    itemRecord.setBusiAmt(elem.optString("busiAmt"));
                    itemRecord.setTotalAmt(elem.optString("totalAmt"));
                    itemRecord.setBankCode(elem.optString("bankCode"));
                    itemRecord.setBankName(elem.optString("bankName"));
                    itemRecord.setLoanStatus(elem.optString("loanStatus"));
                    itemRecord.setAcceptDate(elem.optString("acceptDate"));
                    itemRecord.setLoanStatusName(elem.optString("loanStatusName"));
                    recordList.add(itemRecord);
                }
                // setItems runs only after the loop finishes; for a non-"000" code or a caught
                // JSONException, the record keeps whatever item list ListingRecord starts with.
                listingRecord.setItems(recordList);
                return listingRecord;
            }catch (JSONException e){
                e.printStackTrace();
                return listingRecord;
            }
        }else{
            return listingRecord;
        }
    }

    /**
     * 解析业务记录列表
     */
    public static List<Record> parseRecords(String responseXml){
        // Maps BODY.row into Record entries in array order. Non-"000" codes, unparseable bodies
        // and an empty row array all return an empty list.
        List<Record> recordList = new ArrayList<Record>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
            JSONObject obj = new JSONObject(body);
            // A "000" body is expected to carry row as an array, because length() is read from the
            // optJSONArray result directly.
            JSONArray objArray = obj.optJSONArray("row");
            int total = objArray.length();
            if(total > 0){
                for(int i=0; i<total; i++){
                    JSONObject elem = objArray.optJSONObject(i);
                    Record r = new Record();
                        r.setPcbh(elem.optString("pcbh"));
                        r.setCompAcct(elem.optString("compAcct"));
                        r.setCompName(elem.optString("compName"));
                        r.setJbsj(elem.optString("jbsj"));
                        r.setBankCode(elem.optString("bankCode"));
                        r.setStatusCode(elem.optString("statusCode"));
                        r.setStatusMsg(elem.optString("statusMsg"));
                        r.setChanCode(elem.optString("chanCode"));
                        r.setTotalCount(elem.optString("totalCount"));
                        r.setSuccCount(elem.optString("succCount"));
                        r.setFailCount(elem.optString("failCount"));
                    recordList.add(r);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return recordList;
    }

    /**
     * 解析记录明细列表
     */
    public static ArrayList<RecordDetail> parseRecordDetails(String responseXml){
        // Reads BODY.row like parseRecords but into RecordDetail, taking company and customer
        // identity, certNo, jbsj, ywlx and the status code and message from each element.
        // Non-"000" codes and unparseable bodies return an empty list.
        ArrayList<RecordDetail> recordDetails = new ArrayList<RecordDetail>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject obj = new JSONObject(body);
                JSONArray objArray = obj.optJSONArray("row");
                int total = objArray.length();
                if(total > 0){
                    for(int i=0; i<total; i++){
                        JSONObject elem = objArray.optJSONObject(i);
                        RecordDetail r = new RecordDetail();
                        r.setCompCode(elem.optString("compCode"));
                        r.setCompAcct(elem.optString("compAcct"));
                        r.setCompName(elem.optString("compName"));
                        r.setCustAcct(elem.optString("custAcct"));
                        r.setCustName(elem.optString("custName"));

                        r.setCertNo(elem.optString("certNo"));
                        r.setJbsj(elem.optString("jbsj"));
                        r.setYwlx(elem.optString("ywlx"));
                        r.setStatusCode(elem.optString("statusCode"));
                        r.setStatusMsg(elem.optString("statusMsg"));
                        recordDetails.add(r);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return recordDetails;
    }

    /**
     * Reads BODY.row adjustment records into ProfileRecord, each key under its own name.
     */
    public static List<ProfileRecord> parseAccountAdjustRecords(String responseXml){
        List<ProfileRecord> recordList = new ArrayList<ProfileRecord>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject objBody = new JSONObject(body);
                JSONArray array = objBody.optJSONArray("row");
                int total = array.length();
                for(int j=0; j<total; j++){
                    JSONObject elem = array.optJSONObject(j);
                    ProfileRecord record = new ProfileRecord();
                    record.setId(elem.optString("id"));
                    record.setAcctKind(elem.optString("acctKind"));
                    record.setCertType(elem.optString("certType"));
                    record.setCertNo(elem.optString("certNo"));
                    record.setCustAcct(elem.optString("custAcct"));
                    record.setCustName(elem.optString("custName"));
                    // The old and new monthly amounts and jcjs values use the same keys that
                    // buildAccountAdjustRequest writes.
                    record.setOldMonthPayAmt(elem.optString("oldMonthPayAmt"));
                    record.setNewMonthPayAmt(elem.optString("newMonthPayAmt"));
                    record.setOldJcjs(elem.optString("oldJcjs"));
                    record.setNewJcjs(elem.optString("newJcjs"));
                    recordList.add(record);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return recordList;
    }

    /**
     * Reads BODY.files of a "000" response into ImageItems, one per element, in order. Only
     * filePath is read and stored as the image path; other ImageItem fields stay unset. Other
     * codes return an empty list, and a "000" body is expected to carry the files array.
     */
    public static List<ImageItem> parseImageItems(String responseXml){
        List<ImageItem> itemList = new ArrayList<ImageItem>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
                JSONObject object = new JSONObject(body);
                JSONArray array = object.optJSONArray("files");
                int total = array.length();
                for(int i=0; i<total; i++){
                    JSONObject elem = array.optJSONObject(i);
                    ImageItem ii = new ImageItem();
                    ii.setImagePath(elem.optString("filePath"));
                    itemList.add(ii);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return itemList;
    }
    /**
     * 解析房屋共有人列表
     */
    public static List<PropertyMan> parsePropertyMen(String responseXml){
        // Parses a bare JSON array instead of the ROOT/HEAD/BODY envelope, so there is no resCode
        // check. Null or empty input returns an empty list without parsing. Text that is not a
        // JSON array throws JSONException inside the try and also gives an empty list.
        List<PropertyMan> manList = new ArrayList<PropertyMan>();
        if(responseXml != null && responseXml.length() > 0){
            try {
                JSONArray array = new JSONArray(responseXml);
                int count = array.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject item = array.optJSONObject(i);
                        PropertyMan man = new PropertyMan();
                        man.setUnitNumber(item.optString("unitNumber"));
                        man.setPropertyManName(item.optString("propertyManName"));
                        man.setPropertyManIdNo(item.optString("propertyManIdNo"));
                        man.setPropertyCertNo(item.optString("propertyCertNo"));
                        // The money fields are stored as received, including any commas;
                        // buildPropertyManRequest strips commas only when sending.
                        man.setContributeMoney(item.optString("contributeMoney"));

                        man.setAvailableRepairMoney(item.optString("availableRepairMoney"));
                        man.setApplyGjjLimit(item.optString("applyGjjLimit"));
                        manList.add(man);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return manList;
    }

    /**
     * Parses a bare JSON array whose objects carry imageId, imagePath and fileName; unlike
     * parseImageItems, it does not read filePath. Null, empty or non-array input gives an empty
     * list.
     */
    public static List<ImageItem> parseImageItemList(String responseXml){
        List<ImageItem> itemList = new ArrayList<ImageItem>();
        if(responseXml != null && responseXml.length() > 0){
            try{
                JSONArray array = new JSONArray(responseXml);
                int total = array.length();
                if(total > 0){
                    for(int i=0; i<total; i++){
                        JSONObject obj = array.optJSONObject(i);
                        ImageItem item = new ImageItem();
                        item.setImageId(obj.optString("imageId"));
                        item.setImagePath(obj.optString("imagePath"));
                        item.setFileName(obj.optString("fileName"));
                        itemList.add(item);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return itemList;
    }

    /**
     * 解析项目查询列表
     */
    public static List<BuildQueryInfo> parseBuildQueries(String responseXml){
        // Maps BODY.row into BuildQueryInfo entries for a "000" response, in array order; other
        // codes and unparseable bodies return an empty list. length() is called on the row array
        // directly, so a "000" body is expected to carry it.
        List<BuildQueryInfo> buildQueryInfoList = new ArrayList<BuildQueryInfo>();
        String resCode = getResCode(responseXml);
        if(resCode.equals("000")){
            String body = getBody(responseXml);
            try{
            JSONObject object = new JSONObject(body);
            JSONArray jsonArray = object.optJSONArray("row");
                if(jsonArray.length() > 0){
                    int count = jsonArray.length();
                    for(int i=0; i<count; i++){
                        JSONObject item = jsonArray.optJSONObject(i);
                        BuildQueryInfo query = new BuildQueryInfo();
                        query.setProjectCode(item.optString("projectCode"));
                        query.setRegisterTypeName(item.optString("registerTypeName"));
                        query.setBuildCompanyName(item.optString("buildCompanyName"));
                        query.setProjectName(item.optString("projectName"));
                        query.setHouseAddress(item.optString("houseAddress"));
                        query.setSponsorsName(item.optString("sponsorsName"));
                        // The money fields, from subsidyMoney through budgetMoney, are kept as the
                        // server's strings; nothing here sums, parses or formats them.
                        query.setSubsidyMoney(item.optString("subsidyMoney"));
                        query.setSpecialRepairMoney(item.optString("specialRepairMoney"));
                        query.setRaiseMoney(item.optString("raiseMoney"));
                        query.setSumMoney(item.optString("sumMoney"));
                        query.setBudgetMoney(item.optString("budgetMoney"));
                        query.setFileFormMan(item.optString("fileFormMan"));
                        query.setFileFormDate(item.optString("fileFormDate"));
                        query.setFileFormManPhone(item.optString("fileFormManPhone"));
                        query.setApproveStatusName(item.optString("approveStatusName"));
                        buildQueryInfoList.add(query);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return buildQueryInfoList;
    }


    /**
     * Reads BODY.row into ImgHomeInfo entries. Any code other than "000" returns an empty list; a
     * "000" response whose body has no row array throws NullPointerException at the length check.
     */
    public static List<ImgHomeInfo> parseImgHomes(String responseXml){
        List<ImgHomeInfo> imgHomeInfoList = new ArrayList<ImgHomeInfo>();
        if(!getResCode(responseXml).equals("000")){
            return imgHomeInfoList;
        }
        String body = getBody(responseXml);

        try{
            JSONObject object = new JSONObject(body);
            JSONArray jsonArray = object.optJSONArray("row");
            if(jsonArray.length() > 0){
                int count = jsonArray.length();
                for(int i=0; i<count; i++){
                    JSONObject item = jsonArray.optJSONObject(i);
                    ImgHomeInfo info = new ImgHomeInfo();
                    // Response keys are renamed on the way in: imgUrl to ImageUrl, imgTitle to
                    // Title, clickType to LinkType, clickUrl to LinkUrl and clickContent to
                    // Content. rank keeps its name and stays a string.
                    info.setImageUrl(item.optString("imgUrl"));
                    info.setTitle(item.optString("imgTitle"));
                    info.setLinkType(item.optString("clickType"));
                    info.setLinkUrl(item.optString("clickUrl"));
                    info.setContent(item.optString("clickContent"));
                    info.setRank(item.optString("rank"));
                    imgHomeInfoList.add(info);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return imgHomeInfoList;
    }
}
