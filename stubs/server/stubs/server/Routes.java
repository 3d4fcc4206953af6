// Stand-in for the app's backend (not served): the route table of StubServer, one entry per path the app calls.
package stubs.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.server.StubServer.*;

@SuppressWarnings("unchecked")
final class Routes {
    static void add(StubServer s) {
        Map<String, Route> R = s.routes;
        // sign-in, user, roles, apps (USER_HOST)
        R.put("/sms/sendSmsCode", r -> {
            String phone = r.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Err(500, "请输入正确的手机号");
            String code = String.format("%06d", new Random().nextInt(1000000));
            CODES.put(phone, code);
            System.out.println("[stub server] SMS code for " + phone + ": " + code);
            return null;
        });
        R.put("/auth/app/login", r -> {
            String phone = code(r.s("username"), r.s("msgCode"));
            Map<String, Object> u = where("user", eq("phone", phone)).stream().findFirst().orElseGet(() -> save("user", map("phone", phone,
                    "username", phone, "nickname", "用户" + phone.substring(7), "avatar", "", "roleId", 7, "roles", map("7", 3))));
            u.put("token", UUID.randomUUID().toString());
            return user(u);
        });
        R.put("/sys/user/info", r -> user(r.user()));
        R.put("/sys/user/updateUserInfo", r -> {
            Map<String, Object> u = r.user();
            for (String k : new String[]{"nickname", "avatar", "province", "city", "county", "fullArea"}) if (r.b.containsKey(k)) u.put(k, r.b.get(k));
            return null;
        });
        R.put("/sys/user/cancel", r -> {
            String phone = code(r.s("phone"), r.s("code"));
            Map<String, Object> me = r.me();
            if (me != null && !phone.equals(me.get("phone"))) throw new Err(500, "手机号与当前账号不一致");
            if (!all("user").removeIf(eq("phone", phone))) throw new Err(500, "账号不存在");
            return null;
        });
        R.put("/sys/role/listByPlatform", r -> each(filter(all("role"), r, "platform"), m -> {
            Map<String, Object> o = copy(m);
            o.put("auditStatus", roles(r.me()).get(str(m.get("id"))));
            return o;
        }));
        R.put("/sys/user/switchRole", r -> {
            Map<String, Object> u = r.user();
            if (!"3".equals(str(roles(u).get(r.s("roleId"))))) throw new Err(500, "该角色未通过审核");
            u.put("roleId", Long.valueOf(r.s("roleId")));
            return null;
        });
        R.put("/sys/sysApplication/saveAppIndex", r -> {
            r.user().put("appIds", r.p.getOrDefault("ids", ""));
            return null;
        });
        R.put("/sys/sysApplication/getAppIndex", r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> index = where("channel", eq("index", true)), other = new ArrayList<>(all("channel"));
            if (me != null && me.get("appIds") != null) {
                index = new ArrayList<>();
                for (String id : str(me.get("appIds")).split(",")) if (opt("channel", id) != null) index.add(opt("channel", id));
            }
            other.removeAll(index);
            return map("index", index, "other", other);
        });
        R.put("/sys/dictionary/getDictListByCode", r -> filter(all("dict"), r, "groupCode"));
        R.put("/sys/area/getAreasByPid", r -> where("area", eq("pid", r.i("type", 1) == 0 ? "0" : r.s("pid"))));
        R.put("/api/upload/uploadFile", r -> {
            if (r.file == null) throw new Err(500, "请选择文件");
            String n = String.valueOf(r.fileName), path = "upload/" + SEQ.incrementAndGet() + (n.contains(".") ? n.substring(n.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "");
            FILES.put(path, r.file);
            return map("url", url(path), "path", path);
        });

        // labour market and search (LABOUR_HOST)
        R.put("/app/labourMarket/getLabourCategory", r -> all("labourCategory"));
        R.put("/app/labourMarket/getLabourInfo", r -> labour(find("labour", r.s("labourId")), r));
        R.put("/app/labourMarket/add", r -> {
            Map<String, Object> b = r.b;
            b.put("memberId", r.user().get("id"));
            b.put("modifyTime", now().substring(0, 16));
            b.put("classifyStr", category(b));
            Object id = b.remove("labourId");
            if (id != null) find("labour", id).putAll(b);
            else {
                b.put("isAuth", 0);
                save("labour", b);
            }
            return null;
        });
        R.put("/app/labourMarket/list", r -> {
            List<Map<String, Object>> l = each(filter(all("labour"), r, "labourType=type", "classifyId", "keyword~title,description"), m -> labour(m, r));
            String t = r.s("type");
            if (t != null) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> t.equals("0") ? dbl(m.getOrDefault("distance", 1e12))
                    : -dbl(m.get(t.equals("1") ? "score" : t.equals("2") ? "money" : "id"))));
            return slice(r, l);
        });
        R.put("/app/labourMarket/getInfo", r -> {
            Map<String, Object> l = find("labour", r.s("labourId")), me = r.me();
            Object id = l.get("id"), uid = me == null ? -1 : me.get("id");
            List<String> kw = new ArrayList<>();
            for (Object k : new Object[]{l.get("classifyStr"), l.get("categoryName")}) if (str(k) != null && !str(k).isEmpty()) kw.addAll(Arrays.asList(str(k).split("/")));
            List<Map<String, Object>> mine = where("labourApply", eq("labourId", id).and(eq("memberId", uid)));
            return map("labourMarket", labour(l, r), "labourMarketEvaluates", each(where("labourEvaluate", eq("labourId", id)), Routes::evaluate),
                    "banners", urls(l.get("banner")), "keywords", kw,
                    "collectionFlag", where("labourCollect", eq("labourId", id).and(eq("memberId", uid))).isEmpty() ? 0 : 1,
                    "applyFlag", mine.isEmpty() ? 0 : mine.get(0).get("status"));
        });
        R.put("/app/labourMarket/addLabourCollection", r -> {
            Object uid = r.user().get("id"), id = find("labour", r.s("labourId")).get("id");
            all("labourCollect").removeIf(eq("labourId", id).and(eq("memberId", uid)));
            if (r.i("type", 1) == 1) save("labourCollect", map("labourId", id, "memberId", uid));
            return null;
        });
        R.put("/api/labourapply/list", r -> slice(r, each(filter(all("labourApply"), r, "labourId", "status"), a -> {
            Map<String, Object> o = member(a, "memberId");
            o.put("applyId", a.get("id"));
            return o;
        })));
        R.put("/api/labourapply/edit", r -> {
            find("labourApply", r.s("applyId")).put("status", r.i("status", 1));
            return null;
        });
        R.put("/api/labourapply/add", r -> {
            Object uid = r.user().get("id"), id = find("labour", r.s("labourId")).get("id");
            if (!where("labourApply", eq("labourId", id).and(eq("memberId", uid))).isEmpty()) throw new Err(500, "您已报名");
            save("labourApply", map("labourId", id, "memberId", uid, "status", 1));
            return null;
        });
        R.put("/api/labourapply/delete", r -> all("labourApply").removeIf(eq("labourId", r.s("labourId")).and(eq("memberId", r.user().get("id")))));
        R.put("/api/labourapply/getLabourApply", r -> {
            Object uid = r.user().get("id");
            return slice(r, each(where("labour", l -> !where("labourApply", eq("labourId", l.get("id")).and(eq("memberId", uid))).isEmpty()), l -> labour(l, r)));
        });
        R.put("/api/labourchat/list", r -> chats(r, l -> slice(r, l)));
        R.put("/api/labourchat/getNewChat", r -> chats(r, l -> l.stream().filter(c -> Long.parseLong(str(c.get("id"))) > r.i("chatId", 0)).collect(Collectors.toList())));
        R.put("/api/labourchat/add", r -> {
            save("labourChat", map("sendMemberId", r.user().get("id"), "receiveMemberId", r.s("labourMemberId"), "content", r.s("content")));
            return null;
        });
        R.put("/api/labourevaluate/add", r -> {
            r.b.put("memberId", r.user().get("id"));
            r.b.put("labourId", find("labour", r.b.get("labourId")).get("id"));
            save("labourEvaluate", r.b);
            return null;
        });
        R.put("/api/labourevaluate/list", r -> {
            Map<String, Object> me = r.me();
            String id = r.s("labourId");
            Object uid = me == null ? -1 : me.get("id");
            boolean can = !where("labourApply", eq("labourId", id).and(eq("memberId", uid)).and(eq("status", 2))).isEmpty()
                    && where("labourEvaluate", eq("labourId", id).and(eq("memberId", uid))).isEmpty();
            return map("evaluates", each(slice(r, where("labourEvaluate", eq("labourId", id))), Routes::evaluate), "count", can ? 1 : 0);
        });
        R.put("/api/search/list", r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> h = where("search", eq("type", r.s("type"))), hot = new ArrayList<>();
            Map<String, Long> n = h.stream().collect(Collectors.groupingBy(m -> str(m.get("name")), Collectors.counting()));
            for (Map<String, Object> m : h) if (hot.stream().noneMatch(eq("name", m.get("name")))) hot.add(map("id", m.get("id"), "name", m.get("name")));
            hot.sort(Comparator.comparingLong(m -> -n.get(str(m.get("name")))));
            List<Map<String, Object>> mine = me == null ? List.of() : each(where("search", eq("type", r.s("type")).and(eq("userId", me.get("id")))), m -> map("id", m.get("id"), "name", m.get("name")));
            return map("userSearches", mine, "hotSearches", hot.subList(0, Math.min(10, hot.size())));
        });
        R.put("/api/search/searchInfo", r -> {
            Map<String, Object> me = r.me();
            String t = r.s("type"), name = r.s("name");
            if (me != null && name != null) {
                all("search").removeIf(eq("type", t).and(eq("userId", me.get("id"))).and(eq("name", name)));
                save("search", map("type", t, "userId", me.get("id"), "name", name));
            }
            return page(r, "3".equals(t) ? each(filter(all("labour"), r, "name~title,description"), m -> labour(m, r))
                    : each(filter(all("product"), r, "type", "name~name,companyName"), m -> near(copy(m), m, r)));
        });
        R.put("/api/search/delete", r -> { // the user's history goes; the searches still count as hot
            where("search", eq("type", r.s("type")).and(eq("userId", r.user().get("id")))).forEach(m -> m.remove("userId"));
            return null;
        });

        // machine management (MACHINE_HOST)
        UnaryOperator<Map<String, Object>> same = Routes::copyOf;
        Consumer<Map<String, Object>> none = m -> {};
        crud(R, "/resource/driver", "driver", same, none, "name~name");
        crud(R, "/resource/agriculturalMachinery", "machinery", same, m -> m.putIfAbsent("code", "NJ" + m.get("id")), "name~name");
        crud(R, "/resource/driverMachinery", "driverMachinery", m -> {
            Map<String, Object> o = copy(m), a = copy(opt("machinery", m.get("machineryId"))), d = copy(opt("driver", m.get("driverId")));
            o.putAll(map("machineryName", a.get("name"), "typeName", a.get("typeName"), "factoryNo", a.get("factoryNo"), "code", a.get("code"),
                    "driverName", d.get("name"), "phone", d.get("phone")));
            return o;
        }, none, "keyword~machineryName,driverName");
        crud(R, "/resource/handoverScheme", "handover", same, none, "driverName~driverName");
        crud(R, "/resource/plantingScheme", "planting", same, m -> {
            for (String k : new String[]{"provinceId", "cityId", "countyId", "townId"}) m.put(k, (long) dbl(m.get(k)));
        }, "farmerName~farmerName");
        crud(R, "/resource/schedulePlan", "schedule", Routes::schedule, none, "farmerName~farmerName");
        R.put("/resource/schedulePlan/selectById/*", r -> {
            Map<String, Object> m = find("schedule", r.rest);
            return map("resourcePlantingScheme", copy(opt("planting", m.get("plantingSchemeId"))), "resourceSchedulePlan", m);
        });
        R.put("/resource/schedulePlan/getStatistics", r -> {
            TreeMap<String, Double> t = new TreeMap<>();
            for (Map<String, Object> m : all("schedule")) t.merge(str(m.get("createTime")).substring(0, 7), dbl(m.get("taskArea")), Double::sum);
            while (t.size() > 6) t.pollFirstEntry();
            return map("x", new ArrayList<>(t.keySet()), "y", t.values().stream().map(StubServer::fmt).collect(Collectors.toList()));
        });
        R.put("/resource/schedulePlan/getStatistics2", r -> {
            Map<String, Set<Object>> a = new TreeMap<>();
            for (Map<String, Object> m : each(all("schedule"), Routes::schedule)) if (m.get("fullArea") != null) a.computeIfAbsent(str(m.get("fullArea")), k -> new HashSet<>()).add(m.get("machineName"));
            return a.entrySet().stream().map(e -> map("fullArea", e.getKey(), "total", String.valueOf(e.getValue().size()))).collect(Collectors.toList());
        });
        R.put("/resource/schedulePlan/getStatistics3", r -> {
            Map<String, Double> a = new HashMap<>();
            for (Map<String, Object> m : all("schedule")) a.merge(str(m.get("machineName")), dbl(m.get("taskArea")), Double::sum);
            return a.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).limit(5)
                    .map(e -> map("machineName", e.getKey(), "taskArea", fmt(e.getValue()))).collect(Collectors.toList());
        });

        // shop, orders, pay (MACHINE_HOST / PAY_HOST), farm stock (HOST)
        Route merchant = r -> roles(r.user()).getOrDefault("10", 0);
        R.put("/api/single/store/checkMerchantNeedCompleted", merchant);
        R.put("/shop/business/getBusiness", merchant);
        R.put("/api/single/store/getStore", r -> {
            Map<String, Object> o = copy(where("store", eq("userId", r.user().get("id"))).stream().findFirst().orElseThrow(() -> new Err(500, "尚未开通店铺")));
            o.put("className", copy(opt("storeClass", o.get("type"))).get("name"));
            return o;
        });
        R.put("/api/single/store/storeClass/list", r -> page(r, filter(all("storeClass"), r, "status")));
        R.put("/api/single/store/saveStore", r -> {
            Object uid = r.user().get("id");
            List<Map<String, Object>> l = where("store", eq("userId", uid));
            r.b.put("userId", uid);
            if (l.isEmpty()) save("store", r.b);
            else l.get(0).putAll(r.b);
            return null;
        });
        R.put("/api/single/oms/order/list", r -> {
            if ("0".equals(r.s("status"))) r.p.remove("status");
            return page(r, filter(all("order"), r, "status"));
        });
        R.put("/api/single/oms/detail", r -> find("order", r.s("id")));
        R.put("/api/pay/placeOrder/*", r -> {
            Map<String, Object> o = find("order", r.b.get("id"));
            if (!"12".equals(str(o.get("status")))) throw new Err(500, "订单不是待付款状态");
            String[] a = r.rest.split("/", 2);
            // The prepay id is built from a local counter, and the appid is a fixed value unless
            // the nyncy.wx.appid system property is set. WeChat Pay issues prepay ids from its own
            // order call, so none of these fields come from WeChat.
            Map<String, Object> pay = map("appid", System.getProperty("nyncy.wx.appid", "wx0000000000000000"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "partnerid", "1900000109", "prepayid", "wx" + SEQ.incrementAndGet(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the uppercase hex MD5 of the fields joined as key=value with '&', in the
            // map's iteration order, with no merchant key. WeChat Pay instead signs these fields
            // sorted by key name, with the merchant API key appended before hashing.
            StringBuilder sb = new StringBuilder();
            pay.forEach((k, v) -> sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v));
            pay.put("sign", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(UTF_8)))));
            save("payment", map("orderId", o.get("id"), "amount", a[0], "desc", a.length > 1 ? a[1] : "", "prepayid", pay.get("prepayid")));
            return pay;
        });
        R.put("/api-farm/AssetsStock/add", r -> {
            r.b.put("userId", r.user().get("id"));
            save("assetsStock", r.b);
            return null;
        });

        // subsidies (SUBSIDY_HOST)
        R.put("/declare/declareSubsidiesController/pageGS", r -> page(r, all("publicity")));
        R.put("/declare/declareSubsidyPublicitiesController/pageList", r -> page(r, filter(all("notice"), r, "state")));
        R.put("/declare/declareSubsidyPublicitiesController/selById", r -> find("notice", r.s("id")));
        R.put("/declare/declareSubsidiesController/pageBTSQ", r -> {
            r.p.put("userId", str(r.user().get("id")));
            return page(r, each(filter(all("subsidy"), r, "userId", "sourceType"), m -> {
                Map<String, Object> o = copy(m);
                o.put("pics", urls(m.get("tractorPloughImages")));
                o.put("tractorPloughImages", String.join(",", urls(m.get("tractorPloughImages"))));
                return row(o, m.get("type"), STATES.get(str(m.get("state"))), m.get("createTime"));
            }));
        });
        R.put("/declare/declareSubsidiesController/save", r -> {
            Map<String, Object> b = r.b;
            b.putAll(map("userId", r.user().get("id"), "sourceType", 1, "state", "DSH", "operateTime", now()));
            save("subsidy", b).put("subsidyCode", "BT" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + b.get("id"));
            return null;
        });
        R.put("/purchase/sugarfactorysubsidys/pageSugarfactoryBT", r -> page(r, each(filter(all("factorySubsidy"), r, "flowStatus"),
                m -> row(copy(m), m.get("subsidyType"), FLOW.get(str(m.get("flowStatus"))), m.get("createdAt")))));
        R.put("/purchase/sugarfactorysubsidys/SugarfactoryDetailsBT", r -> {
            Map<String, Object> m = find("factorySubsidy", r.s("id")), o = copy(m);
            o.putAll(map("subsidyId", m.get("id"), "created_at", m.get("createdAt"), "purchaseSubsidyOpinionList", where("opinion", eq("subsidyId", m.get("id")))));
            return o;
        });
        R.put("/purchase/sugarfactorysubsidys/updateSubsidy", r -> factory(r.b.get("id")).put("flowStatus", 4));
        R.put("/purchase/sugarfactorysubsidys/saveoOpinion", r -> {
            factory(r.b.get("subsidyId")).put("flowStatus", 3);
            save("opinion", r.b).putIfAbsent("status", 0);
            return null;
        });
        R.put("/purchase/landParcel/pageList", r -> page(r, filter(all("parcel"), r, "farmerId", "parcelCode~parcelCode")));

        // name library, rural pages (NAME_LIBRARY_HOST), 三品一标 (SPYB_HOST)
        R.put("/rural/Beaucountry/list", r -> page(r, filter(all("village"), r, "identification")));
        R.put("/rural/Rotation/list", r -> all("rotation"));
        R.put("/rural/ClassGroup/listAll", r -> filter(all("classGroup"), r, "identification", "name~generalCategoryName"));
        R.put("/rural/Agriculture/list", r -> {
            if ("-1".equals(r.s("scenicSpotClassId"))) r.p.remove("scenicSpotClassId");
            return page(r, filter(all("spot"), r, "identification", "scenicSpotName~scenicSpotName,name", "scenicSpotClassId"));
        });
        R.put("/directory/FarmersCooperative/getYearThree", r -> all("coop").stream().map(m -> (long) dbl(m.get("year"))).distinct()
                .sorted(Comparator.reverseOrder()).limit(3).collect(Collectors.toList()));
        for (String[] d : new String[][]{{"FarmersCooperative/listApp", "coop", "1"}, {"FarmersCooperative/listWrongApp", "coop", "0"},
                {"Organization/listApp", "org", null}, {"Base/listApp", "farm", null}})
            R.put("/directory/" + d[0], r -> {
                if (d[2] != null) r.p.put("demonstration", d[2]);
                return page(r, filter(all(d[1]), r, "demonstration", "companyName~companyName", "farmName~farmName", "areaId", "level", "year"));
            });
        R.put("/ApiAgriculture/getAgricultureTypes", r -> all("spybType"));
        R.put("/ApiAgriculture/getAgricultureList", r -> {
            if ("-1".equals(r.s("typeId"))) r.p.remove("typeId");
            return slice(r, filter(all("spyb"), r, "typeId=type", "keyword~product_name,company_name"));
        });
    }

    static void crud(Map<String, Route> R, String base, String c, UnaryOperator<Map<String, Object>> out, Consumer<Map<String, Object>> prep, String... specs) {
        R.put(base + "/getPageList", r -> page(r, filter(each(all(c), out), r, specs)));
        R.put(base + "/selectById/*", r -> out.apply(find(c, r.rest)));
        R.put(base + "/save", r -> {
            prep.accept(save(c, r.b));
            return null;
        });
        R.put(base + "/update", r -> {
            Map<String, Object> m = find(c, r.b.get("id"));
            m.putAll(r.b);
            prep.accept(m);
            return null;
        });
        R.put(base + "/delete/*", r -> all(c).remove(find(c, r.rest)));
    }

    static Map<String, Object> copyOf(Map<String, Object> m) { return copy(m); }

    static String code(String phone, String code) {
        if (phone == null || code == null || !code.equals(CODES.get(phone))) throw new Err(500, "验证码错误");
        CODES.remove(phone);
        return phone;
    }

    static Map<String, Object> roles(Map<String, Object> u) {
        return u == null ? Map.of() : (Map<String, Object>) u.getOrDefault("roles", Map.of());
    }

    static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> o = copy(u);
        o.remove("roles");
        o.remove("appIds");
        o.put("roleCodeList", all("role").stream().filter(x -> "3".equals(str(roles(u).get(str(x.get("id")))))).map(x -> x.get("roleCode")).collect(Collectors.toList()));
        o.put("currentRole", opt("role", u.get("roleId")));
        return o;
    }

    static final Map<String, String> TYPES = Map.of("LZ", "良种补贴申请", "1", "良种补贴申请", "JG", "机耕作业补贴申请"),
            STATES = Map.of("DSH", "待审核", "YTG", "已通过", "YBH", "已驳回", "YFF", "已发放"),
            FLOW = Map.of("0", "糖厂待提交", "1", "糖厂已驳回", "2", "种植户待上报", "3", "种植户已申诉", "4", "政府待审核", "5", "政府已退回",
                    "6", "申请成功", "-1", "糖厂已作废");

    /** The row fields of "my applications": what was applied for, its status and when. */
    static Map<String, Object> row(Map<String, Object> o, Object type, String status, Object time) {
        o.putAll(map("name", TYPES.get(str(type)), "categoryName", status, "operateTime", time));
        return o;
    }

    static Map<String, Object> factory(Object id) {
        Map<String, Object> m = find("factorySubsidy", id);
        if (!"2".equals(str(m.get("flowStatus")))) throw new Err(500, "当前状态不能操作");
        return m;
    }

    static String category(Map<String, Object> b) {
        for (Map<String, Object> c : all("labourCategory"))
            if (eq("value", b.get("categoryId")).test(c))
                for (Map<String, Object> ch : (List<Map<String, Object>>) c.get("children"))
                    if (eq("value", b.get("classifyId")).test(ch)) return c.get("label") + "/" + ch.get("label");
        return null;
    }

    static Map<String, Object> labour(Map<String, Object> l, Req r) {
        Map<String, Object> o = near(copy(l), l, r);
        Object id = l.get("id");
        o.put("labourId", id);
        o.put("img", url(l.get("img")));
        o.put("confirmNum", where("labourApply", eq("labourId", id).and(eq("status", 2))).size());
        o.put("score", where("labourEvaluate", eq("labourId", id)).stream().mapToDouble(e -> dbl(e.get("score"))).average().orElse(0));
        return o;
    }

    /** Adds the distance in metres from the caller's lat/lng when both are known. */
    static Map<String, Object> near(Map<String, Object> o, Map<String, Object> l, Req r) {
        if (r.s("lat") == null || l.get("lat") == null) return o;
        double a1 = Math.toRadians(dbl(r.s("lat"))), a2 = Math.toRadians(dbl(l.get("lat"))), dl = Math.toRadians(dbl(l.get("lng")) - dbl(r.s("lng")));
        double x = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        o.put("distance", Math.round(12742000 * Math.asin(Math.sqrt(x))));
        return o;
    }

    static Map<String, Object> member(Map<String, Object> m, String key) {
        Map<String, Object> o = copy(m), u = copy(opt("user", m.get(key)));
        o.putAll(map("nickname", u.get("nickname"), "username", u.get("username"), "phone", u.get("phone"), "icon", url(u.get("avatar"))));
        return o;
    }

    /** The chat rows between labourMemberId and sendMemberId that pick keeps, newest first, as the list shows them. */
    static Map<String, Object> chats(Req r, UnaryOperator<List<Map<String, Object>>> pick) {
        String a = r.s("labourMemberId"), b = r.s("sendMemberId");
        List<Map<String, Object>> l = where("labourChat", eq("sendMemberId", a).and(eq("receiveMemberId", b)).or(eq("sendMemberId", b).and(eq("receiveMemberId", a))));
        return map("labourChats", each(pick.apply(l), c -> {
            Map<String, Object> o = member(c, "sendMemberId");
            o.put("chatId", c.get("id"));
            o.put("createTime", str(c.get("createTime")).substring(0, 10));
            o.put("modifyTime", str(c.get("createTime")).substring(11, 16));
            return o;
        }));
    }

    static Map<String, Object> evaluate(Map<String, Object> e) {
        Map<String, Object> o = member(e, "memberId");
        o.put("imgs", String.join(",", urls(e.get("imgs"))));
        return o;
    }

    static List<String> urls(Object csv) {
        return str(csv) == null ? List.of() : Arrays.stream(str(csv).split(",")).filter(x -> !x.isEmpty()).map(StubServer::url).collect(Collectors.toList());
    }

    static Map<String, Object> schedule(Map<String, Object> m) {
        Map<String, Object> o = copy(m), p = copy(opt("planting", m.get("plantingSchemeId")));
        o.putAll(map("farmerName", p.get("farmerName"), "fullArea", p.get("fullArea"), "location", p.get("location")));
        return o;
    }
}
