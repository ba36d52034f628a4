/*
 * Resolves a spoken contact name and/or phone number against an address book keyed by contact
 * name, falling back to a fixed table of service numbers. treatment is the entry point: it
 * compares ChineseToEnglish2.getFullSpell strings of the spoken name and each key, checks
 * phone-list membership, and calls commonContact when nothing matched. pinyinTreatment is a
 * standalone in-order syllable matcher.
 */
package com.eltanix.nlu.anaylis;

import com.eltanix.nlu.utils.ChineseToEnglish2;
import com.eltanix.nlu.utils.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 打电话流程列表
 * */
public class CallProcessing {
    /**
     * 常用号码表（官方类）
     * **/
    private static HashMap<String, String> commonContacts = new HashMap<String, String>();

    static {
        commonContacts.put("中国移动客服热线", "10086");
        commonContacts.put("中国联通客服热线", "10010");
        commonContacts.put("中国电信综合服务", "10000");
        commonContacts.put("农业银行", "95599");
        commonContacts.put("中国银行", "95566");
        commonContacts.put("建设银行", "95533");
        commonContacts.put("兴业银行", "95561");
        commonContacts.put("招商银行", "95555");
        commonContacts.put("交通银行", "95559");
        commonContacts.put("华夏银行", "95577");
        commonContacts.put("报警电话", "110");
        commonContacts.put("火警电话", "119");
        commonContacts.put("急救电话", "120");

    }
    //测试
    public static void main(String[] args) {
        // Sample address book; the second put under "王" replaces c1, and c7 is stored under
        // "april", so name matching sees the key "april", not "东北旺".
        HashMap<String, Contact> temp = new HashMap<String, Contact>();

        ArrayList<String> array = new ArrayList<String>();
        array.add("13800000000");
        array.add("13900000000");
        ArrayList<String> array2 = new ArrayList<String>();
        array2.add("152");
        array2.add("137");
        Contact c1 = new Contact();
        c1.setName("王");
        c1.setPhones(array);

        temp.put("王", c1);

        Contact c2 = new Contact();
        c2.setName("小王");
        c2.setPhones(array);

        temp.put("小王", c2);

        Contact c3 = new Contact();
        c3.setName("陈雨桐");
        c3.setPhones(array);

        temp.put("陈雨桐", c3);


        Contact c4 = new Contact();
        c4.setName("王");
        c4.setPhones(array2);

        temp.put("王", c4);

        Contact c5 = new Contact();
        c5.setName("周立新");
        c5.setPhones(array);

        temp.put("周立新", c5);

        Contact c6 = new Contact();
        c6.setName("汪精卫");
        c6.setPhones(array);

        temp.put("汪精卫", c6);

        Contact c7 = new Contact();
        c7.setName("东北旺");
        c7.setPhones(array);

        temp.put("april", c7);

    }

    /**
     * 通讯录处理接口
     * @param name 语音识别的到通讯录联系人的姓名输入参数可能出现多音字的情况
     * @param phone 语音识别的到通讯录联系人的电话
     * @param contacts 收到的通讯录合并之后的联系人集合
     * @return ArrayList<Contact>集合:如果集合为空，说明无匹配；如果集合size>1则有多个满足条件；集合size==1则不存在歧义
     * */
    public static ArrayList<Contact> treatment(String name, String phone, HashMap<String, Contact> contacts) {
        ArrayList<Contact> likeContacts = new ArrayList<>();
        // Null inputs become empty strings; if both are then empty, an empty list returns at once,
        // before contacts or the service table are consulted.
        if(name == null) {
            name = "";
        }
        if(phone == null) {
            phone = "";
        }
        if(name.length() == 0 && phone.length() == 0) {
            return likeContacts;
        }
        if(contacts == null) {
            contacts = new HashMap<String, Contact>();
        }

        // One leading 把, 给 or 打 is stripped, so "给小王" is matched as "小王".
        if(name.startsWith("把") || name.startsWith("给") || name.startsWith("打")) {
            name = name.substring(1,name.length());
        }

        //当姓名匹配完整的情况下，两者优先姓名
        ArrayList<Contact> perfectMatchName = new ArrayList<Contact>();

        //姓名处理部分
        Iterator<Map.Entry<String, Contact>> iter = contacts.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Contact> entry = iter.next();

            //避免重复操作，conntactName联系人名字，contact联系人信息
            String conntactName = entry.getKey();
            Contact contact = entry.getValue();

            //根据姓名匹配
            if(name.length() > 0) {
                //主流程
                String conntactNamePY = ChineseToEnglish2.getFullSpell(conntactName);
                String voiceNamePY = ChineseToEnglish2.getFullSpell(name);

                //姓名与拼音匹配成功
                if(conntactNamePY.equals(voiceNamePY)) {
                    perfectMatchName.add(contacts.get(conntactName));
                }
                if(conntactNamePY.contains(voiceNamePY)) {
                    //联系人姓名的拼音包含语音识别名字的拼音
                    //选择可以对语音识别的名字进行汉语拼音转写，之后进行任意拼音的匹配
                    likeContacts.add(contacts.get(conntactName));
                }else {
                    //在姓小/姓老的情况下重新匹配
                    if(name.length() == 2 && (name.startsWith("小") || name.startsWith("老") && !name.equals("老师") && !name.equals("老板"))) {
                        String familyNamePY = ChineseToEnglish2.getFullSpell(name.substring(1, 2));
                        if(conntactNamePY.contains(familyNamePY)) {
                            likeContacts.add(contacts.get(conntactName));
                        }
                    }
                    // For forms like "王先生" or "李小姐", only the first character's spelling is looked
                    // for in the key's spelling.
                    if(name.length() == 3 && (name.endsWith("先生") || name.endsWith("小姐"))){
                        if (conntactNamePY.contains(ChineseToEnglish2.getFullSpell(name.substring(0, 1)))) {
                            likeContacts.add(contacts.get(conntactName));
                        }
                    }
                }
            }

            //存在姓名完全匹配时，只保留完全匹配的联系人
            if(perfectMatchName.size() > 0) {
                likeContacts.clear();
                for (Contact contactName : perfectMatchName) {
                    likeContacts.add(contactName);
                }
            }

            //电话处理部分
            if(phone != null && phone.length()>0) {
                // The phone hit is added after the reset above, so it survives it. The break then
                // ends the scan, leaving later contacts unchecked. The returned copy carries only
                // the spoken number.
                if(contact.getPhones().contains(phone)){
                    Contact newcontact = new Contact();
                    ArrayList<String> p = new ArrayList<String>();
                    p.add(phone);
                    newcontact.setPhones(p);
                    newcontact.setName(contact.getName());
                    likeContacts.add(newcontact);
                    break;
                }
            }
        }

        // The service table is used only when no address-book match came back; it receives the
        // name after prefix stripping.
        if(likeContacts.isEmpty()){
            likeContacts = commonContact(name, phone);
        }
        return likeContacts;
    }

    public static ArrayList<Contact> commonContact(String name, String phone){
        ArrayList<Contact> likeContacts = new ArrayList<>();

        Iterator<Map.Entry<String, String>> iter = commonContacts.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // A name hit takes priority over a number hit for the same entry. The table is a
            // HashMap, so the order of several hits is unspecified.
            if(key.equals(name)){
                Contact newcontact = new Contact();
                ArrayList<String> phoneList = new ArrayList<String>();
                phoneList.add(value);
                newcontact.setPhones(phoneList);
                newcontact.setName(name);
                likeContacts.add(newcontact);
            }
            else if(value.equals(phone)){
                Contact newcontact = new Contact();
                ArrayList<String> phoneList = new ArrayList<String>();
                phoneList.add(phone);
                newcontact.setPhones(phoneList);
                newcontact.setName(key);
                likeContacts.add(newcontact);
            }
        }

        return likeContacts;
    }

    /**
     * 拼音中，每个拼音与另一个拼音对应，出现不同说明有不同姓名的情况
     * @param contact 原始待对比的拼音
     * @param name 用于去对比的拼音
     * @return 如果拼音一致返回true,否则返回false
     * */
    public static boolean pinyinTreatment(String[] contact, String[] name){
        // Greedy in-order match: j advances only on equal syllables, i on every step. For contact
        // {chen, yu, tong} and name {chen, tong}, "yu" is skipped and sum reaches 2, returning
        // true. A contact shorter than the name skips the loop, so only an empty name yields true.
        int i = 0;
        int j = 0;
        int sum = 0;
        while (contact.length >= name.length && j < name.length && i < contact.length) {
            //被匹配的拼音
            String namePY = name[j];
            String contactPY = contact[i];
            if(namePY.equals(contactPY)) {
                i++;
                j++;
                sum++;
            }else {
                i++;
            }
        }
        return sum == name.length;
    }

    public static String[] converterToSpell(String chinese) {
        char[] nameChar = chinese.toCharArray();
        String[] pinyinName = new String[nameChar.length];
        return pinyinName;
    }

}
