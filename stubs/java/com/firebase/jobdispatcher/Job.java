// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: a job description
// (service to start, tag, trigger, recurrence, retry strategy, constraints) and its builder.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final Class<? extends JobService> mService;
    private final String mTag;
    private final boolean mRecurring;
    private final int mLifetime;
    private final JobTrigger mTrigger;
    private final boolean mReplaceCurrent;
    private final RetryStrategy mRetryStrategy;
    private final int[] mConstraints;

    private Job(Builder b) {
        mService = b.mService;
        mTag = b.mTag;
        mRecurring = b.mRecurring;
        mLifetime = b.mLifetime;
        mTrigger = b.mTrigger;
        mReplaceCurrent = b.mReplaceCurrent;
        mRetryStrategy = b.mRetryStrategy;
        mConstraints = b.mConstraints;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    public Class<? extends JobService> getService() {
        return mService;
    }

    public boolean isRecurring() {
        return mRecurring;
    }

    public int getLifetime() {
        return mLifetime;
    }

    public JobTrigger getTrigger() {
        return mTrigger;
    }

    public boolean shouldReplaceCurrent() {
        return mReplaceCurrent;
    }

    public RetryStrategy getRetryStrategy() {
        return mRetryStrategy;
    }

    public int[] getConstraints() {
        return mConstraints.clone();
    }

    public static final class Builder {
        private Class<? extends JobService> mService;
        private String mTag;
        private boolean mRecurring;
        private int mLifetime = 1;
        private JobTrigger mTrigger = new JobTrigger(0, 30);
        private boolean mReplaceCurrent;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] mConstraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            mReplaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mRetryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            mConstraints = constraints == null ? new int[0] : constraints.clone();
            return this;
        }

        /**
         * In this stub, build throws IllegalArgumentException and checks only the service, the tag
         * length and the trigger. The JobDispatcher library's builder instead throws
         * ValidationEnforcer.ValidationException from its validator, which checks further rules,
         * such as the constraints.
         */
        public Job build() {
            if (mService == null) {
                throw new IllegalArgumentException("a job needs a service");
            }
            if (mTag == null || mTag.isEmpty() || mTag.length() > 100) {
                throw new IllegalArgumentException("a job needs a tag of 1 to 100 characters");
            }
            if (mTrigger == null) {
                throw new IllegalArgumentException("a job needs a trigger");
            }
            return new Job(this);
        }
    }
}
