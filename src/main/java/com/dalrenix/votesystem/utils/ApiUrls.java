/*
 * Keeps every server address the app calls as a public static string, all derived from one base.
 * setBaseUrl makes sure the base ends in a slash, then assigns every field in one pass. The static
 * initializer runs it once, so the fields are set before any other code can read them. The fields
 * are not final, so each later setBaseUrl call replaces every address, while a string some caller
 * stored earlier keeps the old value.
 */
package com.dalrenix.votesystem.utils;

/**
 * 服务器接口地址
 *
 * Every address is built on one base address. The base comes from the system property
 * "votesystem.server" (default: this machine, http://127.0.0.1:8080/) when the class is first
 * used; setBaseUrl rebuilds all fields on a new base.
 * Interfaces live under "api/<name>", stored files (pictures, head photos, signatures, voices)
 * under "files/".
 */
public class ApiUrls {

    //=============================文件地址=============================
    /** 图片 */
    public static String pictureUrl;
    /** 用户头像 */
    public static String serverUrl;
    /** 讨论、投诉图片 */
    public static String serverPictureUrl;
    /** 签名图片 */
    public static String devPictureUrl;
    /** 语音 */
    public static String voiceUrl;

    //=============================登录注册=============================
    public static String loginUrl;
    /**
     * Each interface field below gets api plus its own name in setBaseUrl. For example,
     * registerUrl becomes the base followed by "api/register".
     */
    public static String sendSmsCodeUrl;
    public static String forgetPasswordVerifyUrl;
    public static String setPasswordUrl;
    public static String verifyUrl;
    public static String registerUrl;
    public static String introductionUrl;

    //=============================投票=============================
    public static String voteListUrl;
    public static String voteByIdUrl;
    public static String voteUrl;
    public static String votedListUrl;
    public static String canVoteByUserIdUrl;

    //=============================房屋=============================
    public static String associatedHousesByTelUrl;
    public static String associatedHousesUrl;
    public static String deleteHouseUrl;
    public static String housesByTelUrl;
    public static String updateHousesUrl;
    public static String houseByIdUrl;

    //=============================首页=============================
    public static String bannerUrl;
    public static String bannerDetailsUrl;
    public static String advertisListUrl;
    public static String noticeUrl;
    public static String newsListUrl;
    public static String newsByIdUrl;
    public static String policyListUrl;
    public static String policyByIdUrl;
    public static String businessGuideListUrl;
    public static String businessGuideByIdUrl;
    public static String questionnaireUrl;
    public static String questionnaireListUrl;
    public static String questionDetailUrl;
    public static String saveQuestionnaireUrl;
    public static String answeredQuestionnaireUrl;
    public static String questionAnsweredUrl;

    //=============================区域=============================
    public static String findDistrictsCqUrl;
    public static String findCountiesCqUrl;
    public static String findRegionByNameUrl;
    public static String neighbourhoodByUserUrl;

    //=============================我的=============================
    public static String userInfoUrl;
    public static String updateUserUrl;
    public static String updatePasswordUrl;
    public static String versionUrl;
    public static String suggestSaveUrl;
    public static String privacyPolicyUrl;
    public static String userAgreementUrl;

    //=============================投诉、讨论=============================
    public static String complaintListUrl;
    public static String complaintByIdUrl;
    public static String addComplaintUrl;
    public static String forumListUrl;
    public static String forumByIdUrl;
    public static String forumCommentsUrl;
    public static String addCommentUrl;
    public static String addForumUrl;

    //=============================巡检=============================
    public static String buildingEquipmentUrl;
    public static String elevatorProblemUrl;
    public static String addFileUrl;

    static {
        // Runs once when the class is initialised. System.getProperty gives the default only when
        // the property is unset. Setting the property after this point changes nothing; call
        // setBaseUrl instead.
        setBaseUrl(System.getProperty("votesystem.server", "http://127.0.0.1:8080/"));
    }

    /**
     * 设置服务器地址，重新生成全部接口地址
     */
    public static void setBaseUrl(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        String api = base + "api/";
        // The five file fields below all get this same string, so they differ only in name.
        String files = base + "files/";

        pictureUrl = files;
        serverUrl = files;
        serverPictureUrl = files;
        devPictureUrl = files;
        voiceUrl = files;

        // Each assignment depends only on api or files, never on another field, so the order of
        // these lines does not matter.
        loginUrl = api + "login";
        sendSmsCodeUrl = api + "sendSmsCode";
        forgetPasswordVerifyUrl = api + "forgetPasswordVerify";
        setPasswordUrl = api + "setPassword";
        verifyUrl = api + "verify";
        registerUrl = api + "register";
        introductionUrl = api + "introduction";

        voteListUrl = api + "voteList";
        voteByIdUrl = api + "voteById";
        voteUrl = api + "vote";
        votedListUrl = api + "votedList";
        canVoteByUserIdUrl = api + "canVoteByUserId";

        associatedHousesByTelUrl = api + "associatedHousesByTel";
        associatedHousesUrl = api + "associatedHouses";
        deleteHouseUrl = api + "deleteHouse";
        housesByTelUrl = api + "housesByTel";
        updateHousesUrl = api + "updateHouses";
        houseByIdUrl = api + "houseById";

        bannerUrl = api + "banner";
        bannerDetailsUrl = api + "bannerDetails";
        advertisListUrl = api + "advertisList";
        noticeUrl = api + "notice";
        newsListUrl = api + "newsList";
        newsByIdUrl = api + "newsById";
        policyListUrl = api + "policyList";
        policyByIdUrl = api + "policyById";
        businessGuideListUrl = api + "businessGuideList";
        businessGuideByIdUrl = api + "businessGuideById";
        questionnaireUrl = api + "questionnaire";
        questionnaireListUrl = api + "questionnaireList";
        questionDetailUrl = api + "questionDetail";
        saveQuestionnaireUrl = api + "saveQuestionnaire";
        answeredQuestionnaireUrl = api + "answeredQuestionnaire";
        questionAnsweredUrl = api + "questionAnswered";

        findDistrictsCqUrl = api + "findDistrictsCq";
        findCountiesCqUrl = api + "findCountiesCq";
        findRegionByNameUrl = api + "findRegionByName";
        neighbourhoodByUserUrl = api + "neighbourhoodByUser";

        userInfoUrl = api + "userInfo";
        updateUserUrl = api + "updateUser";
        updatePasswordUrl = api + "updatePassword";
        versionUrl = api + "version";
        suggestSaveUrl = api + "suggestSave";
        privacyPolicyUrl = api + "privacyPolicy";
        userAgreementUrl = api + "userAgreement";

        complaintListUrl = api + "complaintList";
        complaintByIdUrl = api + "complaintById";
        addComplaintUrl = api + "addComplaint";
        forumListUrl = api + "forumList";
        forumByIdUrl = api + "forumById";
        forumCommentsUrl = api + "forumComments";
        addCommentUrl = api + "addComment";
        addForumUrl = api + "addForum";

        buildingEquipmentUrl = api + "buildingEquipment";
        elevatorProblemUrl = api + "elevatorProblem";
        addFileUrl = api + "addFile";
    }
}
