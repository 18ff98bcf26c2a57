/*
 * Keeps the whole routing table as one text-block constant, with no parsing or other logic in this
 * class. Lines beginning with # head groups of rows by app area, such as news, circle, score shop
 * or river chief. Each other row starts with one or more comma-separated operation names, followed
 * by a kind, often a collection name, and space-separated options.
 */
package server;

/**
 * Stand-in server, routing table: one row per operation (or comma-separated operations):
 * {@code op kind [collection] option=value...}.
 * <p>
 * Kinds: list, get, add, set, put (set or add), del, tog (mark on/off), has, html, multi, ok, and
 * the hooks of {@link Hooks}. Options:
 * by=field:param|param,... match records (param 'x = the literal x, @me = user id, @dev = device id;
 * a param not sent, or sent as the value of all=, is no filter unless strict); dec=param decodes a value
 * the app encoded itself once more; top=field copies that field of the first record into the reply;
 * at= where the result goes ("data", "data.list", "."
 * merges); env=ret|err|sport (default by family); ok/none/end/nf= reply codes (success, empty list,
 * page past the end, not found); auth[=code] needs a logged-in user; map=field:param renames sent
 * fields; put=field:value fixed values; id= id field of new records; out= reply key of the new id
 * (empty: none); echo= where to echo the record; me= field stamped with the user id (plus nickname,
 * icon); now= fields stamped with the time; from=col:param:field copies a referenced record's fields;
 * flat=param merges a JSON object sent as text; like=field:param substring filter;
 * mine=kind:field lists records the user marked; reader's view: flag=field:kind:idField[:value] (1 when
 * marked by the reader, 0 when not; with a value: that value when marked, else the record's own), num=field:kind:idField (+ count of marks), cmt=field:of:idField (+ count of
 * comments), cmts=field:of:idField (the comments), join=field:col:fk:idField (records pointing here),
 * own=col:fk:idField:to[=from]:... (fields of the reader's latest record in col pointing here),
 * user=field:userField (the author); marks belong to the user id and the device id sent; tog: mark=kind t=param do=on|off|flip st=param codes=4 codes
 * (on unchanged, on changed, off unchanged, off changed); comments: of= family t=target param
 * p=parent param.
 */
final class Routes {
    static final String TABLE = """
        # account and settings
        user_login login
        user_register register
        get_identifying_code,PhoneVerify code env=ret
        VerifyPhoneCode checkcode env=ret
        password_update pwdreset
        update_password pwdchange
        info_update_safe,save_per_info profile
        get_feedback add feedback me=userId now=time out=
        saveExceptionLog,saveLifeLog,save_test_log,CrashInfo add logs now=time out=
        getFaq list faqs
        get_update update
        getCurTime time
        daily/anniversary_show get anniversary at=.
        qrcode/userinfo qruser
        user_page,newsh5/rank/my_level html users by=userid:userId|usrid
        it2/check get cadres by=cardid:cardid,password:password strict at=. nf=1
        it2/sinfo get cadres by=cardid:cardid strict at=.
        # news, channels, ads, search, topics, politics, life
        get_column columns channels
        get_news_list newslist news by=channelid:channelid|channelId end=101 num=praiseNumber:praise:newsid cmt=newsComments:news:newsid
        get_news_ads list news_ads by=channelId:channelId ok=101 none=102
        get_start_ads list start_ads ok=101 none=102
        get_news_detail_v3 newsdetail news of=news nf=102
        get_red_news_detail newsdetail read_news of=read
        get_vedio_news_detail newsdetail news of=video
        get_topic_list_v4 list news by=topicid:topicId
        get_gb_topic_list list read_news by=topicid:topicId
        topic_list get topics by=id:topicId
        search_news_list list news like=title:keyword none=102 top=across
        hot_search_now list hot_searches
        get_push_news_log list push_log
        push_news_list list push_news env=err
        get_political_list politics
        get_political_detail get leaders by=id:leaderId join=newsList:news:leaderId:id
        get_leader_newslist list news by=leaderId:leaderId cmt=newsComments:news:newsid
        get_lift_type list life_types
        share_news add shares me=userId now=time out= score=2
        req_add_score2 addscore score=5
        # news comments, praise, collect
        comments_list comments of=news t=newsId
        read_comments_list comments of=read t=newsId
        look_comments_list comments of=video t=newsId
        get_recommend_comment_list comments of=recommend t=id
        get_write_comment_list comments of=write t=id
        add_comments,to_comments comment of=news t=newsId p=commentsId title=news:newsid auth
        add_video_comments comment of=video t=newsId p=commentsId auth
        add_read_comments comment of=read t=newsId p=commentsId title=read_news:newsid auth
        save_recommend_comment comment of=recommend t=id auth
        save_write_comment comment of=write t=id auth
        comments_again_list children of=news p=commentsId
        add_praise,cadre_add_praise tog mark=praise t=commentsId|newsId|vedioId do=on
        delete_praise,cadre_delete_praise tog mark=praise t=commentsId|newsId|vedioId do=off
        add_collect tog mark=collect t=newsId do=on auth
        delete_collect tog mark=collect t=newsId do=off auth
        get_my_collect_v3 list news mine=collect:newsid none=101
        get_my_gb_comments list comments by=userid:@me,pid:'0 auth cmt=childCount:^:id cmts=child:^:id num=praiseNumber:praise:id
        my_review_comment_v3 list comments by=userid:@me,pid:'0,of:'news auth cmt=childCount:^:id cmts=child:^:id num=praiseNumber:praise:id
        my_child_review_comment_v3 list comments by=pid:commentid|commentId
        # interact circle and posts
        circle_column list circles
        get_send_ring circlering
        join_circle tog mark=join t=ids do=on auth=103
        get_circles list circles none=110 flag=isJoin:join:id num=join_people:join:id
        circle_home circlehome
        get_hot_postings list posts none=110 flag=is_praise:ppraise:postingsId num=praise:ppraise:postingsId cmt=pinglun:post:postingsId
        get_concern_postings list posts mine=follow:userId none=110 auth=103 flag=is_praise:ppraise:postingsId num=praise:ppraise:postingsId cmt=pinglun:post:postingsId
        get_postings_detail postdetail
        get_postings_child_comment children of=post p=cid
        hdq_post_v3 post auth=103
        hdq_comment comment of=post t=postingsId p=parentId auth=103
        post_point_like tog mark=ppraise t=id codes=105,106,115,116
        posings_comment_praise,child_likes tog mark=praise t=cid codes=105,106,115,116
        concern_user follow mark=follow t=fansId codes=125,126,135,136 auth=103
        # reports (baoliao) and uploads
        record_source baoliao auth
        reported_material_list list baoliao by=userid:@me none=100 auth
        reported_material_detail list baoliao by=id:bid
        reported_material_detail_v4 get baoliao by=id:bid|baoliaoId user=user:userid flag=isPraise:ppraise:id num=praise:ppraise:id
        rebellion_page list baoliao by=isOpen:'1 none=110 flag=is_praise:ppraise:id num=praise:ppraise:id cmt=pinglun:baoliao:id
        likes tog mark=ppraise t=baoliaoId codes=0,0,0,0
        comment_page comments of=baoliao t=baoliaoId none=110
        child_comment_page children of=baoliao p=cid
        comment comment of=baoliao t=baoliaoId p=parentId auth=103
        FileServer/servlet/UploadFile,ImageServer1/servlet/UploadFile,picUploadServlet,upload upload
        files file
        place/v2/search places
        # score, score shop, draws, addresses, invitation
        get_my_integral myscore auth=300
        get_scoremenu_config list score_menu
        get_integral_detail,score_detail scorelog score_log by=userid:@me
        score_rule list score_rules
        get_exchange_list list exchange by=payMode:type all=-1 end=101
        get_exchange_recent_log list exchange_log
        get_exchange_detail get exchange by=id:exchangeId
        generate_jf_order jforder auth=103
        generate_jf_order_detail orderdetail auth=300
        get_exchange_history list jf_orders by=userid:@me auth=103
        get_reward_history,get_winning_record list reward_orders by=userid:@me
        reward_list list rewards
        reward_draw draw auth=103
        get_more_winning,get_winning_new list reward_orders by=listid:id
        set_reward_address set reward_orders by=id:rewardId,userid:@me strict from=addresses:addressId:id map=remark:remark,addressId:addressId
        getAddress list addresses by=userid:@me auth=110
        saveAddress,editAddress,setDefaultAddress address auth=110
        delAddress del addresses by=id:|id,userid:@me strict auth=110
        get_recommend_polite invitation
        set_recommend_phone,set_recommend_post set invite_prizes by=id:|id strict put=status:1 from=addresses:addressId:id map=name:name,phone:phone,addressId:addressId
        # payment (no payment SDK is imported: the pay info names the order and its notify url)
        alipay_rsa,generate_orders_ali,card/pay/alibaba/whk pay env=pay
        alipay_score_url set jf_orders by=oid:oid|out_trade_no put=status:1
        # newspapers
        read_newspapers_list_v3 list papers
        readpaper_pages list paper_pages by=paper:paperName,paperdate:paperDate dec=paperName top=paperdate ok=100 none=102
        get_newspapers_list list paper_products
        get_book_user get book_users by=userid:@me strict auth nf=0
        save_book_user put book_users by=userid:@me strict me=userid auth
        generate_child_orders paperorder auth
        get_orders list paper_orders by=userid:@me auth
        del_orders del paper_orders by=orderid:orderid strict
        book_paper set paper_orders by=orderid:orderid put=status:1
        get_paper_detail_html html paper_articles by=paperid:paperid
        # cadre learning (gbxx), study site, party
        get_read_news_list list read_news num=praise:praise:newsid cmt=pinlun:read:newsid
        get_vedio_number list it2_videos by=videoId:videoIds num=praiseNumber:praise:videoId cmt=commentsNumber:video:videoId
        get_video_log list video_log by=userid:@me,videoId:videoId
        save_video_log put video_log by=userid:@me,videoId:videoId strict me=userid now=time
        get_recommend_list,interaction list recommends num=praise:rpraise:recommendid cmt=pinlun:recommend:recommendid
        get_my_recommend_list list recommends by=addduserid:@me none=100 num=praise:rpraise:recommendid cmt=pinlun:recommend:recommendid
        get_recommend_detail get recommends by=recommendid:id at=detail cmts=data:recommend:recommendid num=praise:rpraise:recommendid cmt=pinlun:recommend:recommendid
        save_recommend add recommends id=recommendid me=addduserid now=addtime out= auth
        praise_recommend tog mark=rpraise t=id do=on
        praise_recommend_none tog mark=rpraise t=id do=off
        get_write_detail writedetail
        get_write_prais_pinlun writecounts
        praise_write tog mark=wpraise t=id do=on
        praise_write_none tog mark=wpraise t=id do=off
        it2/Json it2json
        it2/GET_DIRECTORY list it2_dirs
        it2/GET_LEARNING list it2_videos at=video
        it2/GET_DIRECTORY_LIST,it2/GET_VEDIO list it2_videos by=columnId:columnId
        it2/news list it2_writes by=column:id num=praise:wpraise:gid cmt=pinlun:write:gid
        it2/GET_DSJP list it2_writes by=cardid:cardid none=100
        it2/IN_STUDY add study_log now=time out=
        party_list list parties flag=baomingStatus:party:id:2,baomingStatus:partypay:id:5 own=party_joins:partyid:id:bmId=id:oid:name=realName:phone:address=postAddress:remark
        party_detail get parties by=id:id flag=baomingStatus:party:id:2,baomingStatus:partypay:id:5 own=party_joins:partyid:id:bmId=id:oid:name=realName:phone:address=postAddress:remark
        party_join partyjoin auth
        # live
        get_live_detail,live_detail livedetail
        live_comments_page comments of=live t=liveId|liveid none=110
        live_comments_child_page children of=live p=cid|id
        comment_live comment of=live t=liveId p=parentId auth
        live_comment_praise tog mark=praise t=cid do=on codes=107,0,117,0
        live_collection tog mark=collect t=liveId|liveid do=flip
        # anti-corruption quiz
        get_answer_config get jw_config env=err
        get_answer_training_subject,get_answer_test_subject_ex list jw_subjects by=configId:configId env=err
        save_answer_result jwresult env=err
        get_answer_casehtml html jw_subjects by=id:subjectId
        get_answer_resulthtml html jw_subjects
        # classroom
        classroom/index eduindex
        classroom/schools list schools
        classroom/regist student students id=studentId me=userId out=data auth=103
        classroom/me get students by=studentId:studentId nf=1
        classroom/student/exists get students by=userId:userId strict nf=4001
        classroom/unband del students by=studentId:studentId,userId:userId strict
        classroom/app/detail edudetail
        classroom/study edustudy
        classroom/comment/page comments of=edu t=newsId
        classroom/comment/childs children of=edu p=id|commentId
        classroom/comment/save comment of=edu t=newsId p=commentId auth=103
        classroom/collection/save tog mark=educollect t=newsId st=status
        classroom/collection/my edufavs
        classroom/collection/del edufavdel
        classroom/share add shares me=userId now=time out= score=2
        # shake
        shake/focus get shake_focus
        shake/reward_options list shake_orders
        shake/lottery lottery auth=103
        shake/rewards list shake_rewards at=data.list
        shake/order/list list shake_orders by=userId:@me at=data.list
        shake/order/detail get shake_orders by=oid:oid
        # city culture card (whk)
        card/choose cards
        card/check_whk whkcheck
        card/binding ok auth=2002
        card/uncheck del whk_bindings by=userId:@me,cardNo:cardNo strict
        card/mall/page list whk_goods at=data.list
        card/mall/detail get whk_goods by=id:id|goodsId
        card/mall/order add whk_orders id=oid me=userId now=time from=whk_goods:goodsId:id put=status:0 out=data auth=103
        card/package/order list whk_orders by=userId:@me,status:status at=data.list
        card/package/order/detail get whk_orders by=oid:orderId|oid
        card/package/record/pay list whk_payrecords by=userId:@me at=data.list
        card/party/page list whk_parties at=data.list
        card/business/info get whk_shops by=id:shopId
        card/business/page list whk_goods by=shopId:shopId at=data.list
        card/qr/scanning/ticket,card/qr/scanning/ticket/clearance ticket auth=2002
        card/qr/scanning/user get users by=userid:userId strict
        card/mall/line/pay add whk_payrecords me=userId now=gmt_pay put=type:2 out=
        card/score/get_card_total_score,card/score/transformation whkscore
        card/appeal add whk_appeals me=userId now=time out=
        # sport venues: gateway and local mirror
        Auth sportauth
        GetVenueLst sportvenues venues like=Name:KeyWord at=Items
        Dict list sport_dicts at=Items
        GetVenueInfo get venues by=VenueId:VenueId at=Info
        GetVenueSchedule list venue_schedules by=VenueId:VenueId at=Items
        CreateOrder sportorder
        PayOrder sportpay
        PayPage html sport_pending by=OrderNumber:OrderNumber strict
        UnPayOrder del sport_pending by=OrderNumber:OrderNumber strict
        GetRepairVenue list repair_venues by=AreaId:AreaId,Status:Status at=Items
        CreateRepairOrder add sport_repairs id=OrderNumber out=OrderNumber
        generate_sport_order add sport_orders flat=params put=pay_status:0 out=
        get_my_sport_order list sport_orders by=user_id:userId
        pay_sport_order set sport_orders by=order_number:orderNumber strict put=pay_status:1
        refund_sport_order set sport_orders by=order_number:orderNumber strict put=pay_status:2
        generate_sport_repair_order add sport_repair_orders flat=params out=
        get_my_sport_repair_order list sport_repair_orders by=user_id:userId
        generate_sport_collection add sport_collections flat=params out=
        cancel_sport_collection del sport_collections by=venue_id:venueId,user_id:userId strict
        is_sport_collection has sport_collections by=venue_id:venueId,user_id:userId strict
        get_my_sport_collection list sport_collections by=user_id:userId
        # river chief
        getRiverHomeInfo multi picList:river_pics,szList:river_sz,tsList:complaints
        getSzLevelInfo multi county:river_counties,list:river_levels
        getNewsList list river_news by=type:type at=newslist
        getRiverList list rivers by=County:County,type:type like=RiverName:like at=riverlist
        getRiverOfGZ list rivers by=ID:riverID strict at=riverList
        getWaterQualityByID riverquality water_quality by=riverID:riverID at=list
        getWaterQualityByType list water_month by=riverID:riverID,type:type,dmOrder:dmOrder at=list
        getRiverCheckList list river_checks by=riverID:riverID,Year:Year,Month:Month at=list
        getComplainList list complaints by=ComplainPhone:phone at=tsList
        getRiverComplainByRiverID list complaints by=riverID:riverID at=tsList none=100
        getComplainInfoByID get complaints by=ID:id at=.
        addComplain complain complaints id=ID now=complainTime put=HandleState:待处理 map=ComplainPhone:ComplainPhone|phone
        pad/public/news.html html river_news by=newsid:newid
        pad/index_public.html,pad/public/szsm.html html pages by=name:'river
        # jobs and social-insurance declaration (JobApis: /job/api/<method>)
        job/api/queryJobs jobs env=err
        job/api/reportJobView add job_views me=userid now=time out= env=err
        job/api/queryGongZhong list gongzhong by=parent:parent strict env=err
        job/api/getAreaList list job_areas env=err
        job/api/queryQywdQualification get qywd by=dwqc:dwqc,sbdjzh:sbdjzh,yyzzh:yyzzh strict nf=1 env=err
        job/api/getJigouList list jigou by=parent:parent strict env=err
        job/api/getGxJigouList list gx_jigou by=parent:parent strict env=err
        job/api/getShebaoCylx list shebao_cylx env=err
        job/api/getRylbList list gx_rylb env=err
        job/api/submitShebao shebao shebao flat=data me=userid env=err
        job/api/submitGxShebao shebao gx_shebao flat=data me=userid env=err
        job/api/saveShebaoRecord add shebao_saved flat=data me=userid now=time out= auth env=err
        job/api/saveGxShebaoRecord add gx_shebao_saved flat=data me=userid now=time out= auth env=err
        job/api/getUserInfoList list shebao_saved by=userid:@me strict auth env=err
        job/api/getGxUserInfoList list gx_shebao_saved by=userid:@me strict auth env=err
        job/api/getShebaoRecordList list shebao by=sfz:sfz strict env=err
        job/api/getGxShebaoRecordList list gx_shebao by=sfz:sfz strict env=err
        job/api/uploadShebaoPhoto,job/api/getShebaoPhoto photo env=err
        # pages
        get_news_detail_html,get_news_body html news by=newsid:newsId
        get_gb_news_detail_html html read_news by=newsid:newsId
        get_rewardoption_detail_html html rewards by=id:id
        webView/index.html html pages by=name:'app
        news_h5/page/download/index.html,app_newsh5/page/download/index1.html html pages by=name:'download
        yongpai_api2/html/recommend/detail,yongpai_api2/html/recommend/rule,yongpai_api2/html/recommend/options html invite_prizes by=id:id
        """;
}
