/*
 * SharedPreferences-backed AppSp that turns each list or county item into a string with a
 * converter from the supplied Converter.Factory. Each string is kept under a fixed lowercase key,
 * such as "regions" or "countyhistory", in one private preferences file. Getters read the string,
 * which is null when absent, and convert it back; setters convert and commit. Every getter and
 * setter first requires a non-null factory, while clear works without one. The list methods
 * describe List<element> with an anonymous ParameterizedType, so the converter knows the element
 * class, which bare List.class cannot carry.
 */
package com.obberex.nyncy.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

       public class AppSp__Treasure implements AppSp {

        /**
         * Supplies the string converters; if it is null, every typed accessor throws.
         */
        private Converter.Factory mConverterFactory;
        /**
         * The preferences file that holds every entry of this store.
         */
        private SharedPreferences mPreferences;
        private SharedPreferences mConfigPreferences;

        /**
         * Uses the file "appsp", shared by every instance built without a mode.
         */
        public AppSp__Treasure(Context context, Converter.Factory converterFactory) {

            mPreferences = context.getSharedPreferences("appsp",Context.MODE_PRIVATE);;
            mConverterFactory = converterFactory;
        }

        /**
         * Uses "appsp_" plus the mode: mode "dev" opens "appsp_dev", which keeps each mode's data
         * apart.
         */
        public AppSp__Treasure(Context context, Converter.Factory converterFactory, String mode) {
            mConverterFactory = converterFactory;

            mPreferences = context.getSharedPreferences("appsp_" + mode, Context.MODE_PRIVATE);;
        }


        /**
         * Reads the "rolefunctions" string and converts it to a list of AppUserRole.
         */
        public java.util.List<com.obberex.nyncy.bean.AppUserRole> getRoleFunctions() {
            // Fails before touching preferences, so a missing factory is reported even when
            // nothing is stored.
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            // The anonymous type stands for List<AppUserRole>; with only List.class the converter
            // could not tell what to build for each element. getOwnerType is null because List is
            // a top-level type.
            Converter<String, java.util.List<com.obberex.nyncy.bean.AppUserRole>> converter = mConverterFactory.toType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.bean.AppUserRole.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            // getString returns null for an absent key, so the result for a never-set entry is
            // whatever the converter yields for null.
            java.util.List<com.obberex.nyncy.bean.AppUserRole> value = converter.convert(mPreferences.getString("rolefunctions", null));

            return value;
        }

        /**
         * Converts the list to a string and overwrites the "rolefunctions" entry.
         */
        public void setRoleFunctions(java.util.List<com.obberex.nyncy.bean.AppUserRole> rolefunctions) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            // Uses the same List<AppUserRole> description as the getter, so a value written here
            // reads back with the same element type.
            Converter<java.util.List<com.obberex.nyncy.bean.AppUserRole>, String> converter = mConverterFactory.fromType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.bean.AppUserRole.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            String value = converter.convert(rolefunctions);

            // commit writes synchronously, so the next getRoleFunctions sees the new value.
            mPreferences.edit().putString("rolefunctions", value).commit();
        }

        /**
         * Same pattern as getRoleFunctions, for SSQPicker items under "regions".
         */
        public java.util.List<com.obberex.nyncy.widgets.SSQPicker.SSQItem> getRegions() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<String, java.util.List<com.obberex.nyncy.widgets.SSQPicker.SSQItem>> converter = mConverterFactory.toType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.widgets.SSQPicker.SSQItem.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            java.util.List<com.obberex.nyncy.widgets.SSQPicker.SSQItem> value = converter.convert(mPreferences.getString("regions", null));

            return value;
        }

        /**
         * Replaces the whole stored region list; nothing is merged with the old value.
         */
        public void setRegions(java.util.List<com.obberex.nyncy.widgets.SSQPicker.SSQItem> regions) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<java.util.List<com.obberex.nyncy.widgets.SSQPicker.SSQItem>, String> converter = mConverterFactory.fromType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.widgets.SSQPicker.SSQItem.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            String value = converter.convert(regions);

            // Written under the same key that getRegions reads; changing one key without the other
            // would lose the data.
            mPreferences.edit().putString("regions", value).commit();
        }

        /**
         * Reads "publicbanners" as a list of BannerBean.
         */
        public java.util.List<com.obberex.nyncy.bean.BannerBean> getPublicBanners() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<String, java.util.List<com.obberex.nyncy.bean.BannerBean>> converter = mConverterFactory.toType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.bean.BannerBean.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            java.util.List<com.obberex.nyncy.bean.BannerBean> value = converter.convert(mPreferences.getString("publicbanners", null));

            return value;
        }

        /**
         * Stores banners under "publicbanners"; within this class only clear also removes that
         * key.
         */
        public void setPublicBanners(java.util.List<com.obberex.nyncy.bean.BannerBean> publicbanners) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<java.util.List<com.obberex.nyncy.bean.BannerBean>, String> converter = mConverterFactory.fromType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.bean.BannerBean.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            String value = converter.convert(publicbanners);

            mPreferences.edit().putString("publicbanners", value).commit();
        }

        /**
         * Reads "countyhistory" as a list of CountyPicker items; AppDataMgr swaps a null result
         * for an empty list.
         */
        public java.util.List<com.obberex.nyncy.widgets.CountyPicker.SSQItem> getCountyHistory() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            // The element type is CountyPicker.SSQItem, a different class from the
            // SSQPicker.SSQItem used for regions, even though the simple names match.
            Converter<String, java.util.List<com.obberex.nyncy.widgets.CountyPicker.SSQItem>> converter = mConverterFactory.toType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.widgets.CountyPicker.SSQItem.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            // Same null behaviour as the other getters when no history has been saved.
            java.util.List<com.obberex.nyncy.widgets.CountyPicker.SSQItem> value = converter.convert(mPreferences.getString("countyhistory", null));

            return value;
        }

        /**
         * Overwrites the entire history list, so appending one county means reading, adding to and
         * writing back the whole list.
         */
        public void setCountyHistory(java.util.List<com.obberex.nyncy.widgets.CountyPicker.SSQItem> countyhistory) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<java.util.List<com.obberex.nyncy.widgets.CountyPicker.SSQItem>, String> converter = mConverterFactory.fromType(new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{com.obberex.nyncy.widgets.CountyPicker.SSQItem.class};
                            }

                            @Override
                            public Type getRawType() {
                                return List.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        });


            String value = converter.convert(countyhistory);

            mPreferences.edit().putString("countyhistory", value).commit();
        }

        /**
         * A single-object entry under "currentcounty", converted with the plain class because the
         * value is used without type arguments and has no element type to keep.
         */
        public com.obberex.nyncy.widgets.CountyPicker.SSQItem getCurrentCounty() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<String, com.obberex.nyncy.widgets.CountyPicker.SSQItem> converter = mConverterFactory.toType(com.obberex.nyncy.widgets.CountyPicker.SSQItem.class);


            com.obberex.nyncy.widgets.CountyPicker.SSQItem value = converter.convert(mPreferences.getString("currentcounty", null));

            return value;
        }

        /**
         * Stores the given county as the current one; the history list is a separate key, and this
         * call does not update it.
         */
        public void setCurrentCounty(com.obberex.nyncy.widgets.CountyPicker.SSQItem currentcounty) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<com.obberex.nyncy.widgets.CountyPicker.SSQItem, String> converter = mConverterFactory.fromType(com.obberex.nyncy.widgets.CountyPicker.SSQItem.class);


            // Passing null hands null to the converter; if the string it returns is null,
            // putString removes the key, since a null value acts as a removal.
            String value = converter.convert(currentcounty);

            mPreferences.edit().putString("currentcounty", value).commit();
        }


        /**
         * Wipes every key in this file in one commit, including the lists and the current county;
         * files for other modes are untouched.
         */
        public void clear() {
            mPreferences.edit().clear().commit();
        }

    
}
