/*
 * Gson model of a user profile response, filled field by field from JSON keys of the same names;
 * the setters and getters play no part in that mapping, so renaming a field changes the key it
 * reads. Nested inner classes describe the sub-objects: a limit object with two counts, basic
 * profile details wrapped per item in small content objects, contact handles and bound accounts.
 * Several classes override toString to serialize themselves back to JSON with a fresh Gson, while
 * AddressEntity instead joins its two place names.
 */
package com.zalberia.show.bean;

import com.google.gson.Gson;

public class UserInfoEntity {

    private String userid;

    @Override
    public String toString() {
        // Creates a new Gson on every call and includes the nested objects; null fields are left
        // out, as Gson does by default.
        return new Gson().toJson(this);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * limit : {"bookcount":5,"pagecount":15}
     * isLogin : true
     * basic : {"realname":"","gender":""}
     * email : ""
     * avatar : ""
     * contact : {"qq":"","weibo":""}
     * bind_account : {"qq":"","weibo":""}
     */

    private LimitEntity limit;
    /**
     * Read through isIsLogin; Gson still uses the field name isLogin as the JSON key.
     */
    private boolean isLogin;
    private BasicEntity basic;
    /**
     * A plain string here, whereas BasicEntity.email is an EmailEntity object with a content
     * field, so the two levels expect different JSON shapes.
     */
    private String email;
    private String avatar;
    private ContactEntity contact;
    private Bind_accountEntity bind_account;

    public void setLimit(LimitEntity limit) {
        this.limit = limit;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setBasic(BasicEntity basic) {
        this.basic = basic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public void setBind_account(Bind_accountEntity bind_account) {
        this.bind_account = bind_account;
    }

    public LimitEntity getLimit() {
        return limit;
    }

    public boolean isIsLogin() {
        return isLogin;
    }

    public BasicEntity getBasic() {
        return basic;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public ContactEntity getContact() {
        return contact;
    }

    public Bind_accountEntity getBind_account() {
        return bind_account;
    }

    /**
     * Holds two counts exactly as they arrive; nothing here enforces a range, and both read 0 when
     * their keys are missing.
     */
    public class LimitEntity {
        private int bookcount;
        private int pagecount;

        @Override
        public String toString() {
            // With the values 5 and 15 this yields the compact object
            // {"bookcount":5,"pagecount":15}.
            return new Gson().toJson(this);
        }

        public void setBookcount(int bookcount) {
            this.bookcount = bookcount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public int getBookcount() {
            return bookcount;
        }

        public int getPagecount() {
            return pagecount;
        }
    }

    /**
     * Each profile item is its own small class rather than a bare value, so the JSON must nest
     * every item in an object, for example a content key for the username; a missing item leaves
     * its field null, so callers chaining getUsername().getContent() must check for null first.
     */
    public class BasicEntity {
        /**
         * realname : {"content":"","secret":1}
         * gender : {"content":2,"secret":1}
         * bio : {"content":""}
         * username : {"content":""}
         * tel : {"content":""}
         */

        private RealnameEntity realname;
        private GenderEntity gender;
        private EmailEntity email;
        private BioEntity bio;
        private UsernameEntity username;
        private AddressEntity address;
        private TelEntity tel;

        public EmailEntity getEmail() {
            return email;
        }

        public void setEmail(EmailEntity email) {
            this.email = email;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public void setUsername(UsernameEntity username) {
            this.username = username;
        }

        public void setBio(BioEntity bio) {
            this.bio = bio;
        }

        public void setAddress(AddressEntity address) {
            this.address = address;
        }

        public void setTel(TelEntity tel) {
            this.tel = tel;
        }

        public void setGender(GenderEntity gender) {
            this.gender = gender;
        }

        public void setRealname(RealnameEntity realname) {
            this.realname = realname;
        }

        public UsernameEntity getUsername() {
            return username;
        }

        public BioEntity getBio() {
            return bio;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public TelEntity getTel() {
            return tel;
        }

        public GenderEntity getGender() {
            return gender;
        }

        public RealnameEntity getRealname() {
            return realname;
        }

        /**
         * Pairs the name text with an int secret value, both taken as they are from JSON.
         */
        public class RealnameEntity {
            /**
             * content :
             * secret : 1
             */

            private String content;
            private int secret;

            public void setContent(String content) {
                this.content = content;
            }

            public void setSecret(int secret) {
                this.secret = secret;
            }

            public String getContent() {
                return content;
            }

            public int getSecret() {
                return secret;
            }
        }

        public class GenderEntity {
            /**
             * content : 2
             * secret : 1
             */

            private int content;
            private int secret;

            /**
             * Takes the raw int, while getContent returns a String label, so the value read back
             * differs from the value set.
             */
            public void setContent(int content) {
                this.content = content;
            }

            public void setSecret(int secret) {
                this.secret = secret;
            }

            /**
             * The stored int becomes a label only when read: 0 gives "女", 1 gives "男", and any
             * other value, such as the 2 in the sample above, gives an empty string.
             * BasicEntity.toString serializes the raw int, not the label.
             */
            public String getContent() {
                String _content = "";
                switch (this.content) {
                    case 0:
                        _content = "女";
                        break;
                    case 1:
                        _content = "男";
                        break;
                }
                return _content;
            }

            public int getSecret() {
                return secret;
            }
        }

        /**
         * Same content wrapper as the other profile items, used for the email nested under basic.
         */
        public class EmailEntity {

            private String content;

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * BioEntity, UsernameEntity and TelEntity each hold a single content string and differ
         * only in the key they are read from.
         */
        public class BioEntity {
            /**
             * content :
             */

            private String content;

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }

        public class UsernameEntity {
            /**
             * content :
             */

            private String content;

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Unlike its siblings, this carries two place fields plus a secret value and has no
         * content key.
         */
        public class AddressEntity {
            /**
             * province :
             * city :
             * secret : 1
             */

            private String province;
            private String city;
            private int secret;

            @Override
            public String toString() {
                // Plain concatenation with a comma; a missing part prints as null, so province "X"
                // with no city yields "X,null".
                return province + "," + city;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setSecret(int secret) {
                this.secret = secret;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getProvince() {
                return province;
            }

            public int getSecret() {
                return secret;
            }

            public String getCity() {
                return city;
            }
        }

        public class TelEntity {
            /**
             * content :
             */

            private String content;

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * Contact handles for two services, qq and weibo, kept as plain strings and null when absent.
     */
    public class ContactEntity {
        /**
         * qq :
         * weibo :
         */

        private String qq;
        private String weibo;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public String getQq() {
            return qq;
        }

        public String getWeibo() {
            return weibo;
        }
    }

    /**
     * Same two keys as ContactEntity but a separate type, read from the bind_account key.
     */
    public class Bind_accountEntity {
        /**
         * qq :
         * weibo :
         */

        private String qq;
        private String weibo;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public String getQq() {
            return qq;
        }

        public String getWeibo() {
            return weibo;
        }
    }
}
